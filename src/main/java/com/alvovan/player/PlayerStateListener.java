/*
 * Receives the new state from the start, stop and finalize actions after they set it.
 */
package com.alvovan.player;

public interface PlayerStateListener {
    void onStateChanged(PlayerState state);
}
