/*
 * Starts playback on the video view and polls until the view reports playing, then records PLAYING
 * in the context and notifies the state listener.
 */
package com.alvovan.player;

import com.alvovan.util.AppLog;
import com.alvovan.videokit.AppConfig;

public class PlayerActionStart extends PlayerAction {
    public PlayerActionStart(PlayerContext playerContext) {
        this.stateHolder = playerContext;
        this.action = PlayerActionType.PLAYER_ACTION_START;
    }

    @Override
    public boolean doAction() {
        boolean result = true;
        if (AppConfig.debugLog) AppLog.debug("PlayerActionStart.doAction - Entry");
        // Checked before the validator, which does not admit START in PLAYING, so a repeated start
        // succeeds.
        if (stateHolder.state.equals(PlayerState.PLAYER_STATE_PLAYING)) {
            if (AppConfig.debugLog) AppLog.debug("PlayerActionStart.doAction - Already in PLAYING state, do nothing");
        } else {
            if (!checkStateAllowed()) {
                result = false;
            } else {
                // start the video
                stateHolder.videoView.startVideo();

                // wait 5 sec, 20 msec at a time
                int millis = 0;
                // Waits up to 5000 ms in 20 ms sleeps, at most 250 polls; an interrupt restores
                // the flag and stops waiting.
                while (!stateHolder.videoView.isVideoPlaying() && millis < 5000) {
                    try {
                        Thread.sleep(20);
                        millis += 20;
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                        Thread.currentThread().interrupt();
                        break;
                    }
                }
                // PLAYING is recorded and announced even when the wait timed out; only the return
                // value shows whether the view really plays.
                stateHolder.state = PlayerState.PLAYER_STATE_PLAYING;
                if (stateHolder.stateListener != null) {
                    stateHolder.stateListener.onStateChanged(PlayerState.PLAYER_STATE_PLAYING);
                }
                result = stateHolder.videoView.isVideoPlaying();
            }
        }
        return result;
    }

    @Override
    public boolean isUsable() {
        return true;
    }
}
