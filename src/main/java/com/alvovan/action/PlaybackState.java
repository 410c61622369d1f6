/*
 * Queries a player's status flags, state code, source path, looping flag and PlayerActionType, and
 * exposes doAction and setMuted.
 */
package com.alvovan.action;

import com.alvovan.player.PlayerActionType;

public interface PlaybackState
{

    public boolean isActive();

    public boolean doAction();

    public boolean isVisible();

    public boolean isEnabled();

    public boolean isPaused();

    public boolean isSeeking();

    public boolean isUsable();

    public int getState();

    public void setMuted(boolean mute);

    public PlayerActionType getPlayerActionType();

    public String getSourcePath();

    public boolean isLooping();
}
