/*
 * Converts between width, height and an aspect ratio expressed as width over height.
 */
package com.alvovan.gui.crop;

import android.graphics.Rect;

/**
 * Aspect ratio helpers; a ratio is width / height.
 */
public class CropMath {

    public static float getAspectRatio(Rect rect) {
        // This is float division, so a zero-height rect gives Infinity, or NaN when the width is
        // also zero.
        return rect.width() / (float) rect.height();
    }

    public static float widthFromHeight(float top, float bottom, float aspectRatio) {
        return (bottom - top) * aspectRatio;
    }

    public static float heightFromWidth(float left, float right, float aspectRatio) {
        return (right - left) / aspectRatio;
    }
}
