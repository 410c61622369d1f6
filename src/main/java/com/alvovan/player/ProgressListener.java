/*
 * Receives percentages from MediaPlayerStateMachine's main-looper handler: onProgress while
 * playing, and onSecondaryProgress once endReached is set.
 */
package com.alvovan.player;

public interface ProgressListener {
    void onProgress(float percentage);

    void onSecondaryProgress(float percentage);
}
