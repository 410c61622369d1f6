/*
 * The audio player's pause step, working on the shared MediaPlayer. It pauses, then blocks until
 * isPlaying turns false or about 3 seconds pass. It then records PAUSED, notifies the state
 * listener, and returns whether playback really stopped.
 */
package com.alvovan.player.action;

import com.alvovan.player.PlayerAction;
import com.alvovan.player.PlayerActionType;
import com.alvovan.player.PlayerContext;
import com.alvovan.player.PlayerState;
import com.alvovan.util.AppLog;

public class PauseAction extends PlayerAction {

    public PauseAction(PlayerContext stateHolder) {
        this.stateHolder = stateHolder;
        action = PlayerActionType.PLAYER_ACTION_PAUSE;
    }

    @Override
    public boolean doAction() {
        AppLog.debug("AudioPlayerActionPause.doAction - Entry");

        boolean result = false;
        // A second pause on a paused player is a no-op that succeeds.
        if (stateHolder.state.equals(PlayerState.PLAYER_STATE_PAUSED)) {
            AppLog.debug("AudioPlayerActionPause.doAction - Already in PAUSED state, do nothing");
            result = true;
        } else if (checkStateAllowed()) {
            stateHolder.mediaPlayer.pause();
            // wait up to 3 seconds for playback to end
            int pauseWaitTime = 0;
            // At most 150 checks, 20 ms apart. The thread sleeps here, so this must not run on the
            // main thread.
            while (stateHolder.mediaPlayer.isPlaying() && pauseWaitTime < 3000) {
                try {
                    Thread.sleep(20);
                    pauseWaitTime += 20;
                } catch (InterruptedException e) {
                    e.printStackTrace();
                    // Restoring the interrupt flag keeps the interruption visible to the code that
                    // owns this thread.
                    Thread.currentThread().interrupt();
                    break;
                }
            }
            // PAUSED is recorded even after a timeout. Whether the player really paused is only
            // reported through the returned value.
            stateHolder.state = PlayerState.PLAYER_STATE_PAUSED;
            if (stateHolder.stateListener != null) {
                stateHolder.stateListener.onStateChanged(PlayerState.PLAYER_STATE_PAUSED);
            }
            result = !stateHolder.mediaPlayer.isPlaying();
        }
        return result;
    }

    @Override
    public boolean isUsable() {
        return true;
    }
}
