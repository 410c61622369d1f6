/*
 * Draws a transparent rectangle across the horizontal track and answers touch-down events near
 * itself with a tiny positive score (any other event or a miss scores -1). It handles no events
 * itself.
 */
package com.alvovan.gui;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.RectShape;

import com.cutvideo.maker.setting.R;

public class BackgroundDrawing extends Drawing {

	private int color;
	private ShapeDrawable shape = null;
	Rect shapeBounds = new Rect();
	RectF rectF = new RectF();

	public BackgroundDrawing(Context context, DrawingSize size) {
		super(context, size);
		this.color = context.getResources().getColor(R.color.seekbar_background);
		this.shape = new ShapeDrawable(new RectShape());
	}

	@Override
	public void draw(Canvas canvas) {

		// The right edge follows extentPosition.x, but the height is DisplayConstants.barHeight
		// from the origin's y, not extentPosition.y.
		rectF.set(originPosition.x, originPosition.y, extentPosition.x, originPosition.y + DisplayConstants.barHeight);
		rectF.round(shapeBounds);

		this.shape.setBounds(shapeBounds);

		// The paint is reset on every draw, so the color loaded in the constructor has no effect
		// on what is drawn here.
		this.shape.getPaint().setColor(Color.TRANSPARENT);
		this.shape.getPaint().setAntiAlias(true);
		this.shape.getPaint().setDither(true);
		shape.draw(canvas);

	}

	@Override
	public void handleEvent(TouchEvent e) {
	}

	@Override
	public float score(TouchEvent e) {
		float matchValue;
		// only a touch-down event (type 1) near the bar matches
		if (e.type == 1 && hitTest(e.touchX, e.touchY, 0.2f)) {
			matchValue = 0.00001f;
		} else {
			matchValue = -1f;
		}
		return matchValue;
	}
}
