/*
 * Lists the video rotations and mirror flips as enum constants.
 */
package com.alvovan.codec;

public enum VideoTransform {
    ROTATE_90CW, ROTATE_90CCW, ROTATE_180, FLIP_HORIZONTAL, FLIP_VERTICAL,
}
