/*
 * Holds only the enum of the three thumbnail sizes, smallest first.
 */
package com.alvovan.videokit;

/**
 * The thumbnail sizes a user can choose.
 */
public class ThumbnailSizes {
    public enum ThumbnailSize {
        SMALL,
        MEDIUM,
        LARGE
    }
}
