/*
 * Stops the video view and polls until it no longer reports playing, then records STOPPED and
 * notifies the state listener.
 */
package com.alvovan.player;

import com.alvovan.util.AppLog;
import com.alvovan.videokit.AppConfig;

public class PlayerActionStop extends PlayerAction {
    public PlayerActionStop(
            PlayerContext playerContext) {
        this.stateHolder = playerContext;
        this.action = PlayerActionType.PLAYER_ACTION_STOP;
    }

    @Override
    public boolean doAction() {
        boolean result = true;
        if (AppConfig.debugLog) AppLog.debug("PlayerActionStop.doAction - Entry");
        // A repeated stop succeeds without touching the view.
        if (stateHolder.state.equals(PlayerState.PLAYER_STATE_STOPPED)) {
            if (AppConfig.debugLog)
                AppLog.debug("PlayerActionStop.doAction - Already in STOPPED state, do nothing");
        } else {
            if (!checkStateAllowed()) {
                result = false;
            } else {
                // stop the video
                try {
                    stateHolder.videoView.stopVideo();
                } catch (Throwable th) {
                    AppLog.error("PlayerActionStop, " + th.toString());
                    return false;
                }
                // wait 3 sec, 20 msec at a time
                int millis = 0;
                // Waits up to 3000 ms in 20 ms sleeps, at most 150 polls; an interrupt restores
                // the flag and ends the wait early.
                while (stateHolder.videoView.isVideoPlaying() && millis < 3000) {
                    try {
                        Thread.sleep(20);
                        millis += 20;
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                        Thread.currentThread().interrupt();
                        break;
                    }
                }

                // STOPPED is set and announced even if the view still plays after the wait, and
                // the return value reports that case as false. In STOPPED the validator admits
                // only stop, prepare and finalize.
                stateHolder.state = PlayerState.PLAYER_STATE_STOPPED;
                if (stateHolder.stateListener != null) {
                    stateHolder.stateListener.onStateChanged(PlayerState.PLAYER_STATE_STOPPED);
                }
                result = !stateHolder.videoView.isVideoPlaying();
            }
        }
        return result;
    }

    @Override
    public boolean isUsable() {
        return true;
    }
}
