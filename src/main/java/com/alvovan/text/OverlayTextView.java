package com.alvovan.text;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.util.Pair;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.alvovan.gui.crop.CropEdge;
import com.alvovan.gui.crop.CropHandle;
import com.alvovan.gui.crop.CropHelper;
import com.alvovan.gui.crop.CropMath;
import com.alvovan.gui.crop.CropStyle;
import com.alvovan.util.AppLog;

import java.util.Locale;

/**
 * The text overlay view is used to overlay text, allow to move it over the image
 */
public class OverlayTextView extends View {

    /**
     * Derived insets: a corner thickness of 20 and a border thickness of 10 would give a left
     * inset of 5 and a right inset of 15, both in dp.
     */
    private static final float cornerThickness = CropStyle.getCornerThickness();
    private static final float borderThickness = CropStyle.getBorderThickness();
    private static final float leftInsetDp = cornerThickness / 2.0f - borderThickness / 2.0f;
    private static final float rightInsetDp = cornerThickness / 2.0f + leftInsetDp;
    private Paint borderPaint;
    private Paint guidelinePaint;
    private Paint handlePaint;
    private Paint cornerPaint;
    private TextData textData = null;
    FrameLayout textContainer = null;
    TextView textView = null;
    private Rect bitmapRect;
    /**
     * The Handle that is currently pressed; null if no Handle is pressed.
     */
    private CropHandle pressedHandle;
    /**
     * Flag indicating if the crop area should always be a certain aspect ratio
     * (indicated by aspectRatio).
     */
    private boolean fixedAspectRatio = false;
    private int aspectRatioX = 1;
    private float rightInsetPx;
    private int aspectRatioY = 1;
    private float aspectRatio = (float) aspectRatioX / aspectRatioY;
    /**
     * Controls the "Rule of Thirds" guideline visibility.
     */
    private int guidelinesMode;
    private float leftInsetPx;
    private float handleTouchSize;
    private boolean initialized = false;
    private Pair<Float, Float> touchOffset;
    private float touchTolerance;
    private float targetRadius;

    /**
     * All paints, sizes and the off-screen text container are built here, before any draw or touch
     * event can arrive.
     */
    public OverlayTextView(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
        init(context);
    }

    /**
     * Hit-tests the touch against the current shared crop edges. The offset is kept so that a drag
     * moves the window by the finger's motion rather than snapping the grabbed point to the
     * finger.
     */
    private void onActionDown(float eventX, float eventY) {
        AppLog.verbose("OverlayTextView.onActionDown");

        float left = CropEdge.LEFT.getValue();
        float top = CropEdge.TOP.getValue();
        float right = CropEdge.RIGHT.getValue();
        float bottom = CropEdge.BOTTOM.getValue();

        pressedHandle = CropHelper.findPressedHandle(eventX, eventY, left, top, right, bottom, targetRadius);

        if (pressedHandle != null) {
            touchOffset = CropHelper.getTouchOffset(pressedHandle, eventX, eventY, left, top, right, bottom);
            // Redraws only when a handle was hit, so guidelines in on-touch mode appear on the
            // press.
            invalidate();
        }
    }

    /**
     * Converts each dp size to pixels once for this display's density.
     */
    private void init(Context context) {
        final DisplayMetrics displayMetrics = context.getResources().getDisplayMetrics();

        targetRadius = CropHelper.getTargetRadius(context);
        touchTolerance = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 6.0f, displayMetrics);

        borderPaint = CropStyle.createBorderPaint(context);
        guidelinePaint = CropStyle.createGuidelinePaint();
        cornerPaint = CropStyle.createCornerPaint(context);
        handlePaint = CropStyle.createHandlePaint(context);

        leftInsetPx = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, leftInsetDp, displayMetrics);
        rightInsetPx = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, rightInsetDp, displayMetrics);
        handleTouchSize = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 20.0f, displayMetrics);
        // The initial mode is on-touch, so guidelines show only while a handle is pressed.
        guidelinesMode = 1;

        // The TextView is never added to the view hierarchy. It lives in a private container that
        // drawText measures, lays out and paints onto this view's canvas itself.
        textContainer = new FrameLayout(context);
        textView = new TextView(context);
        textContainer.addView(textView);
    }

    /**
     * Draws two lines on each axis at the thirds of the crop window. For example, with left 0 and
     * width 300, the vertical lines fall at x 100 and x 200.
     */
    private void drawGuidelines(Canvas canvas) {
        // Draw vertical guidelines.
        final float left = CropEdge.LEFT.getValue();
        final float top = CropEdge.TOP.getValue();
        final float right = CropEdge.RIGHT.getValue();
        final float bottom = CropEdge.BOTTOM.getValue();

        final float oneThirdCropWidth = CropEdge.getWidth() / 3.0f;

        final float x1 = left + oneThirdCropWidth;
        canvas.drawLine(x1, top, x1, bottom, guidelinePaint);
        final float x2 = right - oneThirdCropWidth;
        canvas.drawLine(x2, top, x2, bottom, guidelinePaint);

        // Draw horizontal guidelines.
        final float oneThirdCropHeight = CropEdge.getHeight() / 3.0f;

        final float y1 = top + oneThirdCropHeight;
        canvas.drawLine(left, y1, right, y1, guidelinePaint);
        final float y2 = bottom - oneThirdCropHeight;
        canvas.drawLine(left, y2, right, y2, guidelinePaint);
    }

    /**
     * With a null rect this returns before initialized is set. Until a rect has been given, the
     * aspect and guideline setters therefore do not rebuild the window.
     */
    private void initCropWindow(Rect rect) {

        if (rect == null) {
            AppLog.warn("OverlayTextView.initCropWindow, bitmapRect is null!");
            return;
        }
        // Tells the attribute functions the crop window has already been initialized
        if (!initialized) {
            initialized = true;
        }

        if (fixedAspectRatio) {

            // If the image aspect ratio is wider than the crop aspect ratio,
            // then the image height is the determining initialization factor.
            if (CropMath.getAspectRatio(rect) > aspectRatio) {

                CropEdge.TOP.setValue(rect.top);
                CropEdge.BOTTOM.setValue(rect.bottom);

                final float centerX = getWidth() / 2.0f;

                // Limits the aspect ratio to no less than 40 wide or 40 tall
                float cropWidth = Math.max(40.0f, CropMath.widthFromHeight(CropEdge.TOP.getValue(), CropEdge.BOTTOM.getValue(), aspectRatio));

                // Create new TargetAspectRatio if the original one does not fit
                // the screen
                if (cropWidth == 40.0f) {
                    aspectRatio = 40.0f / (CropEdge.BOTTOM.getValue() - CropEdge.TOP.getValue());
                }

                final float halfCropWidth = cropWidth / 2.0f;
                CropEdge.LEFT.setValue(centerX - halfCropWidth);
                CropEdge.RIGHT.setValue(centerX + halfCropWidth);

                // Otherwise, the image width is the determining initialization
                // factor.
            } else {

                CropEdge.LEFT.setValue(rect.left);
                CropEdge.RIGHT.setValue(rect.right);

                final float centerY = getHeight() / 2.0f;

                // Limits the aspect ratio to no less than 40 wide or 40 tall
                final float cropHeight = Math.max(40.0f, CropMath.heightFromWidth(CropEdge.LEFT.getValue(), CropEdge.RIGHT.getValue(), aspectRatio));

                // Create new TargetAspectRatio if the original one does not fit
                // the screen
                if (cropHeight == 40.0f) {
                    // The same clamp applies on the other axis: for a width of 400 and a clamped
                    // height of 40, the ratio becomes 10.
                    aspectRatio = (CropEdge.RIGHT.getValue() - CropEdge.LEFT.getValue()) / 40.0f;
                }

                final float halfCropHeight = cropHeight / 2.0f;
                CropEdge.TOP.setValue(centerY - halfCropHeight);
                CropEdge.BOTTOM.setValue(centerY + halfCropHeight);
            }
        } else { // ... Non-fixed-aspect-ratio crop window initialization:

            // Without a fixed ratio, the window is inset by 10% on every side. A 1000x500 rect
            // yields a margin of 100 on the left and right and 50 on the top and bottom.
            final float horizontalPadding = rect.width() * 0.1f;
            final float verticalPadding = rect.height() * 0.1f;
            CropEdge.LEFT.setValue(rect.left + horizontalPadding);
            CropEdge.TOP.setValue(rect.top + verticalPadding);
            CropEdge.RIGHT.setValue(rect.right - horizontalPadding);
            CropEdge.BOTTOM.setValue(rect.bottom - verticalPadding);
        }
    }

    /**
     * This is static and reads the shared edges. Both sides must span at least 100 px, and abs()
     * makes crossed edges count by their size only.
     */
    public static boolean isCropWindowLargeEnough() {
        boolean result = true;
        if (Math.abs(CropEdge.LEFT.getValue() - CropEdge.RIGHT.getValue()) < 100) {
            result = false;
        }
        if (Math.abs(CropEdge.TOP.getValue() - CropEdge.BOTTOM.getValue()) < 100) {
            result = false;
        }
        return result;
    }

    /**
     * Clearing the handle triggers a redraw only when one was actually held. This hides on-touch
     * guidelines.
     */
    private void releasePressedHandle() {
        if (pressedHandle != null) {
            pressedHandle = null;
            invalidate();
        }
    }

    /**
     * Only the CENTER handle moves the window, so a drag translates it but never resizes it.
     * touchOffset is set whenever pressedHandle is, in onActionDown.
     */
    private void onActionMove(float eventX, float eventY) {
        AppLog.debug("OverlayTextView.onActionMove, "
                + String.format(Locale.US, "x: %.1f y: %.1f", eventX, eventY));

        if (pressedHandle == null) {
            AppLog.warn("OverlayTextView.onActionMove, mPressedHandle is NULL!");
            return;
        }

        float x = eventX + touchOffset.first;
        float y = eventY + touchOffset.second;

        if (fixedAspectRatio) {
            if (pressedHandle.compareTo(CropHandle.CENTER) == 0) {
                pressedHandle.moveTo(x, y, aspectRatio, bitmapRect, touchTolerance);
            }
        } else {
            if (pressedHandle.compareTo(CropHandle.CENTER) == 0) {
                pressedHandle.moveTo(x, y, bitmapRect, touchTolerance);
            }
        }

        invalidate();
    }

    /**
     * The text container is measured and laid out to the full canvas on every draw. It is then
     * painted with its origin shifted to the crop window's top-left corner.
     */
    private void drawText(Canvas canvas) {

        if (textData == null) {
            AppLog.warn("OverlayTextView.drawText, textdata is null!");
            return;
        }

        textView.setVisibility(TextView.VISIBLE);
        textView.setText(textData.getText());
        textView.setTextColor(textData.getTextColor());
        textView.setTypeface(textData.getTypeface());
        textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, textData.getTextSizeSp());
        textView.invalidate();
        textContainer.measure(canvas.getWidth(), canvas.getHeight());
        textContainer.layout(0, 0, canvas.getWidth(), canvas.getHeight());

        canvas.translate(CropEdge.LEFT.getValue(), CropEdge.TOP.getValue());
        textContainer.draw(canvas);
    }

    public TextData getTextData() {
        return textData;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Guidelines are skipped for small windows, but the border and text are drawn at any size.
        if (isCropWindowLargeEnough()) {

            // Guideline modes: 0 = off, 1 = on touch, 2 = always on
            if (guidelinesMode == 2) {
                drawGuidelines(canvas);
            } else if (guidelinesMode == 1) {
                if (pressedHandle != null) {
                    drawGuidelines(canvas);
                }
            } else if (guidelinesMode == 0) {
                // no-op
            }
        }

        canvas.drawRect(CropEdge.LEFT.getValue(), CropEdge.TOP.getValue(), CropEdge.RIGHT.getValue(), CropEdge.BOTTOM.getValue(), borderPaint);
        drawText(canvas);
    }

    @Override
    protected void onSizeChanged(int width, int height, int oldWidth, int oldHeight) {
        // Re-initialising is needed because the fixed-ratio layout centres on getWidth() and
        // getHeight(), which change with the view size.
        initCropWindow(bitmapRect);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        boolean handled = false;

        AppLog.debug("OverlayTextView.onTouchEvent");

        if (!isEnabled()) {
            AppLog.warn("OverlayTextView.onTouchEvent, not enabled!");
            return false;
        }

        // getAction() is not masked, so multi-touch pointer actions fall through to default and
        // report unhandled.
        switch (event.getAction()) {

            case MotionEvent.ACTION_DOWN:

                onActionDown(event.getX(), event.getY());
                // Returning true for DOWN is what makes this view receive the following MOVE and
                // UP events.
                handled = true;
                break;

            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // Gives interception back to the parent once the gesture ends or is cancelled.
                getParent().requestDisallowInterceptTouchEvent(false);
                releasePressedHandle();
                handled = true;
                break;

            case MotionEvent.ACTION_MOVE:
                onActionMove(event.getX(), event.getY());
                // While dragging, this keeps a parent from intercepting the gesture, for example
                // to scroll.
                getParent().requestDisallowInterceptTouchEvent(true);
                handled = true;
                break;

            default:
                break;
        }

        return handled;
    }

    /**
     * Values of zero or below are rejected so the ratio stays positive and finite. The window is
     * rebuilt only after a rect has initialised it.
     */
    public void setAspectRatioX(int aspectRatioX) {
        if (aspectRatioX <= 0)
            throw new IllegalArgumentException("Cannot set aspect ratio value to a number less than or equal to 0.");

        this.aspectRatioX = aspectRatioX;
        aspectRatio = (float) this.aspectRatioX / aspectRatioY;

        // If this view has already been initialized, call initCropWindow to reset it.
        if (initialized) {
            initCropWindow(bitmapRect);
            invalidate();
        }
    }

    public void setAspectRatioY(int aspectRatioY) {
        if (aspectRatioY <= 0)
            throw new IllegalArgumentException("Cannot set aspect ratio value to a number less than or equal to 0.");

        this.aspectRatioY = aspectRatioY;
        aspectRatio = (float) aspectRatioX / this.aspectRatioY;

        // If this view has already been initialized, call initCropWindow to reset it.
        if (initialized) {
            initCropWindow(bitmapRect);
            invalidate();
        }
    }

    /**
     * Sets the bitmap bounds and initializes the crop window from them.
     *
     * @param rect the bitmap bounds
     */
    public void setBitmapRect(Rect rect) {
        AppLog.debug("OverlayTextView.setBitmapRect, RECT: " + String.format(Locale.US, "%d %d %d %d ",
                rect.left, rect.top, rect.right, rect.bottom));
        bitmapRect = rect;
        initCropWindow(bitmapRect);
    }

    public void setFixedAspectRatio(boolean fixAspectRatio) {
        fixedAspectRatio = fixAspectRatio;

        // If this view has already been initialized, call initCropWindow to reset it.
        if (initialized) {
            initCropWindow(bitmapRect);
            invalidate();
        }
    }

    /**
     * Sets the "Rule of Thirds" guideline mode.
     *
     * @param guidelinesMode OFF = 0, ON_TOUCH = 1, ON = 2
     */
    public void setGuidelines(int guidelinesMode) {
        // Only 0 (off), 1 (on touch) and 2 (always) are accepted.
        if (guidelinesMode < 0 || guidelinesMode > 2) {
            throw new IllegalArgumentException("Guideline value must be set between 0 and 2. See documentation.");
        }

        this.guidelinesMode = guidelinesMode;

        // If this view has already been initialized, call initCropWindow to reset it.
        if (initialized) {
            initCropWindow(bitmapRect);
            invalidate();
        }
    }

    /**
     * textData must be non-null. This keeps the window's top-left and resizes it to the text's
     * size as drawn.
     */
    public void setTextData(TextData textData) {
        this.textData = textData;

        // Measured with the TextView that drawText draws, so the box holds the text as drawn.
        textView.setText(this.textData.getText());
        textView.setTypeface(this.textData.getTypeface());
        textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, this.textData.getTextSizeSp());
        textView.measure(0, 0);
        CropEdge.RIGHT.setValue(CropEdge.LEFT.getValue() + textView.getMeasuredWidth());
        CropEdge.BOTTOM.setValue(CropEdge.TOP.getValue() + textView.getMeasuredHeight());

        AppLog.debug("OverlayTextView.setTextData width: " + textView.getMeasuredWidth() + " height: " + textView.getMeasuredHeight());
    }

}
