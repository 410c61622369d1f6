/*
 * The video player's pause step. It pauses the view, then blocks the calling thread until playback
 * really stops or a timeout passes. It then records PAUSED in the shared PlayerContext and tells
 * the listener. The returned flag reports whether the view had actually stopped, not just whether
 * the pause was requested.
 */
package com.alvovan.player;

import com.alvovan.util.AppLog;
import com.alvovan.videokit.AppConfig;

public class PlayerActionPause extends PlayerAction {
    public PlayerActionPause(PlayerContext playerContext) {
        this.stateHolder = playerContext;
        this.action = PlayerActionType.PLAYER_ACTION_PAUSE;
    }

    /**
     * Pauses the view and polls every 20 ms, up to 3000 ms, until it no longer reports playing.
     */
    @Override
    public boolean doAction() {
        boolean result = true;
        if (AppConfig.debugLog) AppLog.debug("PlayerActionPause.doAction - Entry");
        // An already-paused player is left untouched and the call still reports success.
        if (stateHolder.state.equals(PlayerState.PLAYER_STATE_PAUSED)) {
            if (AppConfig.debugLog)
                AppLog.debug("PlayerActionPause.doAction - Already in PAUSED state, do nothing");
        } else {
            // When checkStateAllowed refuses, nothing is called on the view, state stays as it
            // was, and the step reports failure.
            if (!checkStateAllowed()) {
                result = false;
            } else {
                stateHolder.videoView.pauseVideo();
                // wait 3 sec, 20 msec at a time
                int millis = 0;
                // The loop runs at most 150 polls of 20 ms each. It ends early as soon as the view
                // stops playing.
                while (stateHolder.videoView.isVideoPlaying() && millis < 3000) {
                    try {
                        Thread.sleep(20);
                        millis += 20;
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                        // Re-setting the interrupt flag lets the thread's owner still see the
                        // interruption that ended the wait.
                        Thread.currentThread().interrupt();
                        break;
                    }
                }
                // PAUSED is recorded even when the wait timed out. Only the return value reveals
                // that the view is still playing.
                stateHolder.state = PlayerState.PLAYER_STATE_PAUSED;
                if (stateHolder.stateListener != null) {
                    stateHolder.stateListener.onStateChanged(PlayerState.PLAYER_STATE_PAUSED);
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
