/*
 * Base for the queued player actions: each subclass sets action and stateHolder in its
 * constructor, and checkStateAllowed asks ActionValidator whether that action fits the shared
 * state, logging and returning false if not. The PlaybackState accessors either return fixed
 * values or mirror fields: isVisible returns what setMuted stored, isSeeking returns resumable and
 * isPaused returns cancelable.
 */
package com.alvovan.player;

import com.alvovan.action.PlaybackState;
import com.alvovan.util.AppLog;

public abstract class PlayerAction implements PlaybackState {
    public PlayerActionType action;
    protected int state;
    private boolean shown = false;
    protected PlayerContext stateHolder = null;
    protected boolean cancelable = true;
    protected boolean resumable = true;

    @Override
    public PlayerActionType getPlayerActionType() {
        return this.action;
    }

    @Override
    public String getSourcePath() {
        return null;
    }

    /**
     * Subclasses call this after their own already-in-target-state test, since the validator
     * rejects some such repeats, for example START in PLAYING.
     */
    protected boolean checkStateAllowed() {
        boolean result = true;
        if (! ActionValidator.isAllowed(this.action, this.stateHolder.state)) {
            AppLog.error(String.format("Player action %s cannot be executed in state %s", this.action.toString(), this.stateHolder.state.toString()));
            result = false;
        }
        return result;
    }

    @Override
    public void setMuted(boolean shown) {
        this.shown = shown;
    }

    @Override
    public boolean isActive() {
        return false;
    }

    @Override
    public boolean isLooping() {
        return true;
    }

    @Override
    public int getState() {
        return this.state;
    }

    @Override
    public boolean isEnabled() {
        return false;
    }

    @Override
    public boolean isVisible() {
        return this.shown;
    }

    @Override
    public boolean isSeeking() {
        return this.resumable;
    }

    @Override
    public boolean isPaused() {
        return this.cancelable;
    }
}
