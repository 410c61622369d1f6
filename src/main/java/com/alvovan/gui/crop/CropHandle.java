/*
 * Moves the shared crop window as a whole. The new place comes from the offset between the
 * requested centre and the current centre. The size stays the same, and the window is clamped to
 * the image rect on each axis before all four CropEdge values are written.
 */
package com.alvovan.gui.crop;

import android.graphics.Rect;

/**
 * The parts of the crop window a touch can grab. The corners and edges are hit-tested only; the
 * text overlay moves the window with CENTER alone, so moveTo translates the whole window.
 */
public enum CropHandle {
    TOP_LEFT, TOP_RIGHT, BOTTOM_LEFT, BOTTOM_RIGHT, LEFT, TOP, RIGHT, BOTTOM, CENTER;

    /**
     * Moves the window so its centre is at (x, y), keeping its size, then keeps it inside
     * imageRect: an edge past the rect, or nearer to its side than snapRadius, is put on that side
     * and the opposite edge follows.
     */
    public void moveTo(float x, float y, Rect imageRect, float snapRadius) {
        // dx and dy are measured from the current centre, so the window shifts by exactly that
        // much. For example, LEFT 100 and RIGHT 300 give a centre of 200, so x = 250 moves the
        // window 50 to the right.
        float dx = x - (CropEdge.LEFT.getValue() + CropEdge.RIGHT.getValue()) / 2.0f;
        float dy = y - (CropEdge.TOP.getValue() + CropEdge.BOTTOM.getValue()) / 2.0f;
        float width = CropEdge.getWidth();
        float height = CropEdge.getHeight();
        float left = CropEdge.LEFT.getValue() + dx;
        float top = CropEdge.TOP.getValue() + dy;

        // The left side is tested first, so a window wider than imageRect ends up flush with its
        // left side. A left value that is negative relative to the rect also passes this test.
        // With snapRadius 10 and left 5 above imageRect.left, the window snaps to left =
        // imageRect.left.
        if (left - imageRect.left < snapRadius) {
            left = imageRect.left;
        } else if (imageRect.right - (left + width) < snapRadius) {
            left = imageRect.right - width;
        }
        if (top - imageRect.top < snapRadius) {
            top = imageRect.top;
        } else if (imageRect.bottom - (top + height) < snapRadius) {
            top = imageRect.bottom - height;
        }
        // RIGHT and BOTTOM are rebuilt from the saved width and height, so snapping never changes
        // the window's size.
        CropEdge.LEFT.setValue(left);
        CropEdge.RIGHT.setValue(left + width);
        CropEdge.TOP.setValue(top);
        CropEdge.BOTTOM.setValue(top + height);
    }

    /**
     * A move keeps the window's size, so the ratio has nothing to change.
     */
    public void moveTo(float x, float y, float aspectRatio, Rect imageRect, float snapRadius) {
        moveTo(x, y, imageRect, snapRadius);
    }
}
