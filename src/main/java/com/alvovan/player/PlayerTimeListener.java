/*
 * Declares two tick callbacks, one taking a long interval argument.
 */
package com.alvovan.player;

public interface PlayerTimeListener {
    void onTickAt(long interval);

    void onTick();
}
