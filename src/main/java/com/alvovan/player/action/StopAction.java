/*
 * The audio player's stop step. It stops the shared MediaPlayer, then waits until playback ends or
 * about 3 seconds pass. It records STOPPED, notifies the listener, and returns whether the player
 * stopped playing.
 */
package com.alvovan.player.action;

import com.alvovan.player.PlayerAction;
import com.alvovan.player.PlayerActionType;
import com.alvovan.player.PlayerContext;
import com.alvovan.player.PlayerState;
import com.alvovan.util.AppLog;

/**
 * Stops the player. A stopped MediaPlayer must be prepared again, so play after initialize().
 */
public class StopAction extends PlayerAction {

    public StopAction(PlayerContext stateHolder) {
        this.stateHolder = stateHolder;
        action = PlayerActionType.PLAYER_ACTION_STOP;
    }

    @Override
    public boolean doAction() {
        AppLog.debug("AudioPlayerActionStop.doAction - Entry");

        boolean result = false;
        // Stopping an already-stopped player changes nothing and returns true.
        if (stateHolder.state.equals(PlayerState.PLAYER_STATE_STOPPED)) {
            AppLog.debug("AudioPlayerActionStop.doAction - Already in STOPPED state, do nothing");
            result = true;
        } else if (checkStateAllowed()) {
            // Any failure from stop() returns false right away. State, the listener and the wait
            // are all skipped, so the step leaves the context as it found it.
            try {
                stateHolder.mediaPlayer.stop();
            } catch (Throwable th) {
                AppLog.error("AudioPlayerActionStop, " + th.toString());
                return false;
            }
            // wait up to 3 seconds for playback to end
            int stopWaitTime = 0;
            // The loop polls every 20 ms for at most 150 rounds, blocking the calling thread
            // meanwhile.
            while (stateHolder.mediaPlayer.isPlaying() && stopWaitTime < 3000) {
                try {
                    Thread.sleep(20);
                    stopWaitTime += 20;
                } catch (InterruptedException e) {
                    e.printStackTrace();
                    // The interrupt flag is set again so the thread's owner can still react to it.
                    Thread.currentThread().interrupt();
                    break;
                }
            }
            // STOPPED is set even when the wait ran out. The return value below is the only sign
            // that playback kept going.
            stateHolder.state = PlayerState.PLAYER_STATE_STOPPED;
            if (stateHolder.stateListener != null) {
                stateHolder.stateListener.onStateChanged(PlayerState.PLAYER_STATE_STOPPED);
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
