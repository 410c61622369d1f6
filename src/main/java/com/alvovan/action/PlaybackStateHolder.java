/*
 * Registers PlaybackState objects, receives start and stop notices for them, and reports its own
 * active flag.
 */
package com.alvovan.action;

public interface PlaybackStateHolder
{
  public boolean isActive();

  public void addListener(PlaybackState state);

  public void removeListener(PlaybackState state);

  public void notifyStarted(PlaybackState state);

  public void notifyStopped(PlaybackState state);
}
