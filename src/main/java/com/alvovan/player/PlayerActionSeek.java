/*
 * Moves the video to the context's seekTarget and holds the queue until the view reports that the
 * seek finished. doAction saves the current state, switches to SEEKING, sets seekPending and waits
 * up to 1000 ms. The seek-complete listener registered in the constructor then restores the saved
 * state, signals the queue and clears the flag. For example, from PAUSED the state goes PAUSED,
 * SEEKING, PAUSED.
 */
package com.alvovan.player;

import android.media.MediaPlayer;

import com.alvovan.action.TaskQueue;
import com.alvovan.util.AppLog;

public class PlayerActionSeek extends PlayerAction {
    /**
     * Lets the listener ignore seek completions that this action did not start.
     */
    private boolean seekPending = false;

    public PlayerActionSeek(PlayerContext playerContext) {
        this.stateHolder = playerContext;
        this.action = com.alvovan.player.PlayerActionType.PLAYER_ACTION_SEEK;
        // on seek complete
        this.stateHolder.videoView.setOnSeekCompleteListener(
                new MediaPlayer.OnSeekCompleteListener() {
                    @Override
                    public void onSeekComplete(MediaPlayer mp) {
                        if (!seekPending) {
                            AppLog.warn("onSeekComplete - Seek not initiated");
                        } else {
                            // If the callback comes after the one-second wait, the state stays
                            // SEEKING until this point, and in SEEKING the validator rejects
                            // everything except seek and finalize.
                            if (stateHolder.state == PlayerState.PLAYER_STATE_SEEKING) {
                                stateHolder.state = stateHolder.previousState;
                            } else {
                                AppLog.warn(String.format("onSeekComplete is called in invalid state %s", stateHolder.state));
                            }
                            TaskQueue.getInstance().signalCompletion();
                            seekPending = false;
                        }
                    }
                });
    }

    @Override
    public boolean doAction() {
        boolean result = false;
        if (checkStateAllowed()) {
            // A target of 0 arises when startPlaying gets 0 and videoStartTime is also 0; right
            // after initialization no seek is issued and the action succeeds.
            if ((stateHolder.state == PlayerState.PLAYER_STATE_INITIALIZED) && (stateHolder.seekTarget == 0)) {
                // nothing to seek right after initialization
                result = true;
            } else if (!stateHolder.videoView.isVideoPrepared()) {
                // An unprepared view fails the action without changing the state.
                AppLog.warn("PlayerActionSeek.doAction - Video is not prepared");
            } else {
                // previousState must be saved before the switch to SEEKING, because the callback
                // restores it. A seek after a late one keeps the state from before both.
                if (stateHolder.state != PlayerState.PLAYER_STATE_SEEKING)
                    stateHolder.previousState = stateHolder.state;
                stateHolder.state = PlayerState.PLAYER_STATE_SEEKING;
                seekPending = true;
                stateHolder.videoView.seekToTime(stateHolder.seekTarget);
                //wait 1 second
                TaskQueue.getInstance().waitForCompletion(1000);
                // True is returned whether or not the completion arrived within the wait.
                result = true;
            }
        }
        return result;
    }

    @Override
    public boolean isUsable() {
        return false;
    }
}
