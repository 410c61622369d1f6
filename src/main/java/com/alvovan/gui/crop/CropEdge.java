/*
 * Each constant carries its own mutable value, so the window's state lives in the enum itself and
 * whatever sets an edge changes it for every reader. Width and height are differences of opposite
 * edges, so they go negative if those edges cross.
 */
package com.alvovan.gui.crop;

/**
 * The four edges of the one crop window shared by every view. LEFT and RIGHT hold x values, TOP
 * and BOTTOM y values, in view pixels.
 */
public enum CropEdge {
    LEFT, TOP, RIGHT, BOTTOM;

    private float value;

    public float getValue() {
        return value;
    }

    public void setValue(float value) {
        this.value = value;
    }

    public static float getWidth() {
        return RIGHT.value - LEFT.value;
    }

    public static float getHeight() {
        return BOTTOM.value - TOP.value;
    }
}
