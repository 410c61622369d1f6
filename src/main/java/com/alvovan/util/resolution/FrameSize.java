/*
 * An immutable pair of width and height returned by ResolutionManager, stored as given without
 * checks.
 */
package com.alvovan.util.resolution;

/**
 * An output frame size in pixels.
 */
public class FrameSize {
    private final int width;
    private final int height;

    public FrameSize(int width, int height) {
        this.width = width;
        this.height = height;
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }
}
