/*
 * Offers the same add and remove pair as PlaybackStateHolder, without the notifications.
 */
package com.alvovan.action;

public interface PlaybackStateListener
{
  void addListener(PlaybackState state);

  void removeListener(PlaybackState state);
}
