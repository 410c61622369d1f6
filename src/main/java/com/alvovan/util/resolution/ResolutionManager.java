/*
 * A lazily created singleton that turns a requested height into a 16:9 FrameSize, first capping
 * the height at a maximum that defaults to no limit.
 */
package com.alvovan.util.resolution;

/**
 * Picks output frame sizes: a 16:9 frame of the asked height, capped at the maximum height.
 */
public class ResolutionManager {
    private static ResolutionManager instance = null;
    private int maxHeight = Integer.MAX_VALUE;

    public static synchronized ResolutionManager getInstance() {
        if (instance == null) {
            instance = new ResolutionManager();
        }
        return instance;
    }

    public void setMaxHeight(int maxHeight) {
        this.maxHeight = maxHeight;
    }

    /**
     * Both sides even, as the encoders need: 480 gives 854x480.
     */
    public FrameSize getFrameSize(int height) {
        // Odd heights round down to even: 721 becomes 720.
        int h = Math.min(height, maxHeight) / 2 * 2;
        // The width is rounded to the nearest even number: 480 * 16 / 9 is 853.33, half of that is
        // 426.67, which rounds to 427, and doubled gives 854.
        int w = Math.round(h * 16 / 9f / 2) * 2;
        return new FrameSize(w, h);
    }
}
