/*
 * Moves the shared MediaPlayer to the context's seekTarget in two halves: doAction switches the
 * context to SEEKING, remembers the prior state, starts the seek and holds the task queue with
 * waitForCompletion(1000), and the seek-complete listener restores the prior state and calls
 * signalCompletion. The seekPending flag ties a callback to a seek this action started.
 */
package com.alvovan.player.action;

import android.media.MediaPlayer;

import com.alvovan.action.TaskQueue;
import com.alvovan.player.PlayerAction;
import com.alvovan.player.PlayerActionType;
import com.alvovan.player.PlayerContext;
import com.alvovan.player.PlayerState;
import com.alvovan.util.AppLog;

public class SeekAction extends PlayerAction {

    private boolean seekPending = false;

    public SeekAction(PlayerContext stateHolder) {
        this.stateHolder = stateHolder;
        this.action = PlayerActionType.PLAYER_ACTION_SEEK;
        // MediaPlayer keeps one seek-complete listener, so another SeekAction built on the same
        // context would replace this one.
        this.stateHolder.mediaPlayer.setOnSeekCompleteListener(new MediaPlayer.OnSeekCompleteListener() {

            @Override
            public void onSeekComplete(MediaPlayer mp) {
                if (seekPending) {
                    // The prior state comes back only if nothing moved the context out of SEEKING
                    // meanwhile.
                    if (SeekAction.this.stateHolder.state == PlayerState.PLAYER_STATE_SEEKING) {
                        SeekAction.this.stateHolder.state = SeekAction.this.stateHolder.previousState;
                    } else {
                        AppLog.warn(String.format("onSeekComplete is called in invalid state %s", SeekAction.this.stateHolder.state));
                    }

                    // Releases the queue held by waitForCompletion(1000) below.
                    TaskQueue.getInstance().signalCompletion();
                    seekPending = false;
                } else {
                    AppLog.warn("onSeekComplete - Seek not initiated");
                }
            }
        });
    }

    @Override
    public boolean doAction() {
        AppLog.debug("AudioPlayerActionSeek.doAction - Entry");
        // The result is checkStateAllowed's alone, so the skipped seek at 0 from INITIALIZED still
        // returns true.
        boolean result = checkStateAllowed();

        if (result == false) {
            // seeking is not allowed in the current state
        } else if (stateHolder.state == PlayerState.PLAYER_STATE_INITIALIZED && stateHolder.seekTarget == 0) {
            // already at the beginning, nothing to seek
        } else {
            // Not overwritten when already SEEKING, so a repeated seek still returns to the state
            // from before the first one, such as PAUSED.
            if (stateHolder.state != PlayerState.PLAYER_STATE_SEEKING) {
                stateHolder.previousState = stateHolder.state;
            }
            stateHolder.state = PlayerState.PLAYER_STATE_SEEKING;
            seekPending = true;

            stateHolder.mediaPlayer.seekTo(stateHolder.seekTarget);
            // hold the queue until the seek completes
            TaskQueue.getInstance().waitForCompletion(1000);
        }

        return result;
    }

    @Override
    public boolean isUsable() {
        return false;
    }
}
