/*
 * Turns a touch point into the crop handle it grabs, and into the offset that keeps that handle
 * fixed under the finger during a drag. It works on plain edge coordinates passed in by the
 * caller, so it reads no shared state. The touch radius comes from the screen density.
 */
package com.alvovan.gui.crop;

import android.content.Context;
import android.util.Pair;
import android.util.TypedValue;

/**
 * Hit-testing of the crop window's handles.
 */
public class CropHelper {

    /**
     * A touch inside the window grabs CENTER, so small text boxes stay movable; outside it a
     * corner, then an edge, within targetRadius is grabbed. Null when nothing is hit.
     */
    public static CropHandle findPressedHandle(float x, float y, float left, float top, float right, float bottom, float targetRadius) {
        // The bounds are inclusive, so a touch exactly on the border counts as CENTER. The corner
        // and edge tests below only ever see touches outside the window.
        if (x >= left && x <= right && y >= top && y <= bottom) {
            return CropHandle.CENTER;
        }
        boolean nearLeft = Math.abs(x - left) <= targetRadius;
        boolean nearRight = Math.abs(x - right) <= targetRadius;
        boolean nearTop = Math.abs(y - top) <= targetRadius;
        boolean nearBottom = Math.abs(y - bottom) <= targetRadius;
        // Strict bounds: an edge is grabbed only when the touch lies beside the window's span on
        // the other axis. Touches beyond the corners go to the corner tests.
        boolean inX = x > left && x < right;
        boolean inY = y > top && y < bottom;
        // Corners are tested before edges. With a window starting at (100, 100) and a radius of
        // 24, a touch at (90, 95) is within 10 of the left edge and 5 of the top edge, so it grabs
        // TOP_LEFT.
        if (nearLeft && nearTop) return CropHandle.TOP_LEFT;
        if (nearRight && nearTop) return CropHandle.TOP_RIGHT;
        if (nearLeft && nearBottom) return CropHandle.BOTTOM_LEFT;
        if (nearRight && nearBottom) return CropHandle.BOTTOM_RIGHT;
        if (nearLeft && inY) return CropHandle.LEFT;
        if (nearRight && inY) return CropHandle.RIGHT;
        if (nearTop && inX) return CropHandle.TOP;
        if (nearBottom && inX) return CropHandle.BOTTOM;
        return null;
    }

    /**
     * The distance from the touch to the grabbed handle's point, so a drag keeps the handle where
     * it was relative to the finger. Edges only give the offset across them.
     */
    public static Pair<Float, Float> getTouchOffset(CropHandle handle, float x, float y, float left, float top, float right, float bottom) {
        // The zero defaults only matter if a handle falls through the switch. Every current
        // constant either sets both values or returns early.
        float hx = 0;
        float hy = 0;
        switch (handle) {
            case TOP_LEFT: hx = left; hy = top; break;
            case TOP_RIGHT: hx = right; hy = top; break;
            case BOTTOM_LEFT: hx = left; hy = bottom; break;
            case BOTTOM_RIGHT: hx = right; hy = bottom; break;
            // For an edge, only the distance across it matters, so the offset along the edge is 0.
            case LEFT: return new Pair<>(left - x, 0f);
            case RIGHT: return new Pair<>(right - x, 0f);
            case TOP: return new Pair<>(0f, top - y);
            case BOTTOM: return new Pair<>(0f, bottom - y);
            case CENTER: hx = (left + right) / 2.0f; hy = (top + bottom) / 2.0f; break;
        }
        return new Pair<>(hx - x, hy - y);
    }

    /**
     * The touch radius around the handles: 24 dp in pixels.
     */
    public static float getTargetRadius(Context context) {
        // applyDimension multiplies by the display density, so the radius is 24 dp converted to
        // pixels for this screen.
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 24.0f, context.getResources().getDisplayMetrics());
    }
}
