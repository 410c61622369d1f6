/*
 * Builds the paints used to draw the crop window. Stroke widths are given in dp and converted to
 * pixels with the display density of the given context.
 */
package com.alvovan.gui.crop;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.TypedValue;

/**
 * Sizes (in dp) and paints of the crop window.
 */
public class CropStyle {

    /** Corner mark thickness in dp. */
    public static float getCornerThickness() {
        return 5.0f;
    }

    /** Border line thickness in dp. */
    public static float getBorderThickness() {
        return 2.0f;
    }

    private static Paint strokePaint(Context context, float dp, int color) {
        Paint paint = new Paint();
        paint.setColor(color);
        paint.setStyle(Paint.Style.STROKE);
        // The dp value is scaled by the screen density, so lines look equally thick on every
        // display.
        paint.setStrokeWidth(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, context.getResources().getDisplayMetrics()));
        return paint;
    }

    public static Paint createBorderPaint(Context context) {
        // Alpha 170 of 255 makes the white border partly see-through.
        return strokePaint(context, getBorderThickness(), Color.argb(170, 255, 255, 255));
    }

    public static Paint createGuidelinePaint() {
        Paint paint = new Paint();
        paint.setColor(Color.argb(170, 255, 255, 255));
        // This width is in raw pixels and is not converted from dp, so guidelines stay 1 px thick
        // on every screen.
        paint.setStrokeWidth(1.0f);
        return paint;
    }

    public static Paint createCornerPaint(Context context) {
        return strokePaint(context, getCornerThickness(), Color.WHITE);
    }

    public static Paint createHandlePaint(Context context) {
        // Starts from the white border-width stroke paint, then switches to FILL so handles are
        // drawn as solid shapes.
        Paint paint = strokePaint(context, getBorderThickness(), Color.WHITE);
        paint.setStyle(Paint.Style.FILL);
        return paint;
    }
}
