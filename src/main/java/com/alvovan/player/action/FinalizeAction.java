/*
 * Moves the shared PlayerContext to its terminal FINALIZED state as one step run from the task
 * queue.
 */
package com.alvovan.player.action;

import com.alvovan.player.PlayerAction;
import com.alvovan.player.PlayerActionType;
import com.alvovan.player.PlayerContext;
import com.alvovan.player.PlayerState;
import com.alvovan.util.AppLog;

/**
 * Finalizes the shared player context, releases its MediaPlayer and notifies the state listener
 * once. Asking again when already FINALIZED succeeds and has no effect.
 */
public class FinalizeAction extends PlayerAction {

    public FinalizeAction(PlayerContext stateHolder) {
        this.stateHolder = stateHolder;
        action = PlayerActionType.PLAYER_ACTION_FINALIZE;
    }

    @Override
    public boolean doAction() {
        AppLog.debug("AudioPlayerActionFinalize.doAction - Entry");

        boolean result = true;

        // The FINALIZED check comes before checkStateAllowed, so a repeated request returns true
        // without consulting the allowed-state rules.
        if (stateHolder.state.equals(PlayerState.PLAYER_STATE_FINALIZED)) {
            AppLog.debug("AudioPlayerActionFinalize.doAction - Already in FINALIZED state, do nothing");
        } else {
            result = checkStateAllowed();
            if (result) {
                // The state is set before the release and the callback, so the listener and any
                // reader of the context already see FINALIZED.
                stateHolder.state = PlayerState.PLAYER_STATE_FINALIZED;
                stateHolder.mediaPlayer.release();
                if (stateHolder.stateListener != null) {
                    stateHolder.stateListener.onStateChanged(PlayerState.PLAYER_STATE_FINALIZED);
                }
            }
        }
        return result;
    }

    @Override
    public boolean isUsable() {
        return true;
    }
}
