/*
 * Answers whether a player action may run in a given player state, as a pure lookup with no stored
 * data. isAllowed switches on the state and hands the action to one private predicate per state,
 * each an OR over the action types that state admits. PlayerAction.checkStateAllowed calls it
 * before an action does its work. A state with no case, such as FINALIZED, falls to the default
 * branch and rejects every action, which is why the finalize action tests for FINALIZED itself
 * before asking.
 */
package com.alvovan.player;

public class ActionValidator {
    //---- ALLOWED PLAYER ACTIONS PER STATE ------------------------------------------------

    private static boolean isCompletedActionAllowed(PlayerActionType action) {
        // COMPLETED admits seek, stop and finalize; START is rejected here.
        return ((action == PlayerActionType.PLAYER_ACTION_SEEK) ||
                (action == PlayerActionType.PLAYER_ACTION_STOP) ||
                (action == PlayerActionType.PLAYER_ACTION_FINALIZE));
    }

    // check if an action is allowed in a state
    public static boolean isAllowed(PlayerActionType action, PlayerState state) {
        // Starts false, so any state without a case below rejects the action.
        boolean isAllowed = false;
        switch (state) {
            case PLAYER_STATE_IDLE:
                isAllowed = isAllowedInIdle(action);
                break;
            case PLAYER_STATE_INITIALIZED:
                isAllowed = isAllowedInInitialized(action);
                break;
            case PLAYER_STATE_PLAYING:
                isAllowed = isAllowedInPlaying(action);
                break;
            case PLAYER_STATE_PAUSED:
                isAllowed = isAllowedInPaused(action);
                break;
            case PLAYER_STATE_STOPPED:
                isAllowed = isAllowedInStopped(action);
                break;
            case PLAYER_STATE_SEEKING:
                isAllowed = isAllowedInSeeking(action);
                break;
            case PLAYER_STATE_ERROR:
                isAllowed = isAllowedInError(action);
                break;
            case PLAYER_STATE_COMPLETED:
                isAllowed = isCompletedActionAllowed(action);
                break;
            // Reached for FINALIZED, the one PlayerState value without a case.
            default:
                break;
        }
        return isAllowed;
    }

    private static boolean isAllowedInError(PlayerActionType action) {
        return (action == PlayerActionType.PLAYER_ACTION_SEEK ||
                action == PlayerActionType.PLAYER_ACTION_FINALIZE);
    }

    /**
     * While a seek is pending only another seek or finalize is accepted, so a start queued behind
     * a seek whose completion has not yet arrived is rejected.
     */
    private static boolean isAllowedInSeeking(PlayerActionType action) {
        return (action == PlayerActionType.PLAYER_ACTION_FINALIZE ||
                action == PlayerActionType.PLAYER_ACTION_SEEK);
    }

    /**
     * STOPPED is the only state that admits PREPARE; START is not admitted here.
     */
    private static boolean isAllowedInStopped(PlayerActionType action) {
        return ((action == PlayerActionType.PLAYER_ACTION_STOP) ||
                (action == PlayerActionType.PLAYER_ACTION_PREPARE) ||
                (action == PlayerActionType.PLAYER_ACTION_FINALIZE));
    }

    /**
     * PAUSED accepts both START and PAUSE, so a repeated pause passes the check.
     */
    private static boolean isAllowedInPaused(PlayerActionType action) {
        return ((action == PlayerActionType.PLAYER_ACTION_START) ||
                (action == PlayerActionType.PLAYER_ACTION_STOP) ||
                (action == PlayerActionType.PLAYER_ACTION_PAUSE) ||
                (action == PlayerActionType.PLAYER_ACTION_SEEK) ||
                (action == PlayerActionType.PLAYER_ACTION_FINALIZE));
    }

    private static boolean isAllowedInPlaying(PlayerActionType action) {
        return ((action == PlayerActionType.PLAYER_ACTION_SEEK) ||
                (action == PlayerActionType.PLAYER_ACTION_STOP) ||
                (action == PlayerActionType.PLAYER_ACTION_PAUSE) ||
                (action == PlayerActionType.PLAYER_ACTION_FINALIZE));
    }

    private static boolean isAllowedInInitialized(PlayerActionType action) {
        return ((action == PlayerActionType.PLAYER_ACTION_START) ||
                (action == PlayerActionType.PLAYER_ACTION_SEEK) ||
                (action == PlayerActionType.PLAYER_ACTION_STOP) ||
                (action == PlayerActionType.PLAYER_ACTION_FINALIZE));
    }

    /**
     * IDLE is the only state that admits INITIALIZE, while every state with a case admits
     * FINALIZE.
     */
    private static boolean isAllowedInIdle(PlayerActionType action) {
        return ((action == PlayerActionType.PLAYER_ACTION_INITIALIZE) ||
                (action == PlayerActionType.PLAYER_ACTION_FINALIZE));
    }
}
