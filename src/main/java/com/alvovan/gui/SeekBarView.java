/*
 * Custom bar view that paints a background and a progress line and routes touches to them. Both
 * drawings get the whole view as their bounds on each size change. onDraw paints them in array
 * order, so the progress line is on top. A down event picks the drawing with the highest score,
 * and later events of the gesture go to that one until the next down.
 */
package com.alvovan.gui;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * The seek bar of layout seekbar_with_buttons: draws its drawings over the whole bar and hands
 * each touch to the drawing that scored the press highest. The progress line reports seeks to the
 * listener as 0..1 fractions of the bar. DisplayConstants.initPadding must have run.
 */
public class SeekBarView extends View {

	private Drawing[] drawings = null;
	private ProgressLineDrawing progressLine = null;
	private Drawing pressed = null;
	/**
	 * Reused for every event and reset first, so no values carry over between events.
	 */
	private final TouchEvent touchEvent = new TouchEvent();

	public SeekBarView(Context context, AttributeSet attrs) {
		super(context, attrs);
		DrawingSize size = new DrawingSize();
		// The height is fixed up front; the width is unknown until onSizeChanged.
		size.height = DisplayConstants.barHeight;
		progressLine = new ProgressLineDrawing(context, size);
		// The order sets the paint order and, through the strict > in scoring, which drawing wins
		// a tie: the earlier one.
		drawings = new Drawing[] {new BackgroundDrawing(context, size), progressLine};
	}

	public void setDrawingListener(DrawingListener listener) {
		progressLine.setListener(listener);
	}

	/**
	 * @param percent 0..100 of the bar
	 */
	public void setProgress(float percent) {
		progressLine.setProgress(percent);
		invalidate();
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// The width follows the parent's spec; the height is always barHeight, whatever the layout
		// asks.
		setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec),
				DisplayConstants.barHeight);
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		for (Drawing drawing : drawings) {
			drawing.getSize().width = w;
			drawing.getSize().height = h;
			drawing.setOriginPosition(0, 0);
			drawing.setExtentPosition(w, h);
			drawing.setMinPosition(0, 0);
			drawing.setMaxPosition(w, h);
			drawing.updateAbsolutePosition();
		}
	}

	@Override
	protected void onDraw(Canvas canvas) {
		for (Drawing drawing : drawings) {
			drawing.draw(canvas);
		}
	}

	/**
	 * MotionEvent actions become the drawings' types: down 1, up 2, cancel 3, move 4.
	 */
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		touchEvent.reset();
		switch (event.getActionMasked()) {
			case MotionEvent.ACTION_DOWN:
				touchEvent.type = 1;
				break;
			case MotionEvent.ACTION_UP:
				touchEvent.type = 2;
				break;
			case MotionEvent.ACTION_CANCEL:
				touchEvent.type = 3;
				break;
			case MotionEvent.ACTION_MOVE:
				touchEvent.type = 4;
				break;
			default:
				return false;
		}
		touchEvent.touchX = event.getX();
		touchEvent.touchY = event.getY();
		if (touchEvent.type == 1) {
			pressed = null;
			float best = -1f;
			for (Drawing drawing : drawings) {
				float score = drawing.score(touchEvent);
				// A negative score means the drawing ignores the press; if every score is
				// negative, pressed stays null.
				if (score >= 0 && score > best) {
					best = score;
					pressed = drawing;
				}
			}
		}
		if (pressed == null) {
			// Returning false on a down tells Android to stop sending the rest of this gesture
			// here.
			return false;
		}
		pressed.handleEvent(touchEvent);
		invalidate();
		return true;
	}
}
