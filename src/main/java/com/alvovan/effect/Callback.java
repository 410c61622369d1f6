/*
 * A single no-argument callback that an effect receives through setCallback.
 */
package com.alvovan.effect;

public interface Callback {
    void run();
}
