/*
 * Moves the shared context to FINALIZED, releases the video view and then tells the state
 * listener.
 */
package com.alvovan.player;

import com.alvovan.util.AppLog;
import com.alvovan.videokit.AppConfig;

public class PlayerActionFinalize extends PlayerAction {
    public PlayerActionFinalize(PlayerContext playerContext) {
        this.stateHolder = playerContext;
        this.action = PlayerActionType.PLAYER_ACTION_FINALIZE;
    }

    @Override
    public boolean doAction() {
        boolean result = true;
        if (AppConfig.debugLog)
            AppLog.debug("PlayerActionFinalize.doAction - Entry");
        // Tested before the validator, which has no FINALIZED case and would reject a repeat; a
        // second finalize returns true and releases nothing.
        if (stateHolder.state.equals(PlayerState.PLAYER_STATE_FINALIZED)) {
            if (AppConfig.debugLog) AppLog.debug("PlayerActionFinalize.doAction - Already in FINALIZED state, do nothing");
        } else {
            if (!checkStateAllowed()) {
                result = false;
            } else {
                // The state is set before release, so every later action sees FINALIZED and is
                // rejected by the validator.
                stateHolder.state = PlayerState.PLAYER_STATE_FINALIZED;
                stateHolder.videoView.release();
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
