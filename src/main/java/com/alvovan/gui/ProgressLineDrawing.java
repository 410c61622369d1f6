/*
 * Draws a progress bar in three layers. A background covers origin to extent, a tinted selected
 * range runs between min and max adjusted by the insets unless hidden, and a loaded bar grows from
 * the left inset by progress, a percentage from 0 to 100. A touch-down inside the min-to-max
 * range, with 25% vertical slack, marks the bar pressed. While pressed, later event types turn the
 * touch x into a new progress and report it to the listener as a 0 to 1 fraction through
 * onSeekMove or onSeekEnd. score gives hits 0.001, above the 0.00001 BackgroundDrawing returns.
 */
package com.alvovan.gui;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.OvalShape;
import android.graphics.drawable.shapes.RectShape;

import com.alvovan.util.AppLog;
import com.alvovan.videokit.AppConfig;
import com.cutvideo.maker.setting.R;

public class ProgressLineDrawing extends Drawing {

	private float leftInset = 0f;
	
	private float rightInset = 0f;
	
	private float progress = 0f;
	
	private boolean pressed = false;
	
	private boolean rangeHidden = false;
	
	
	private Drawable progressBackground = null;
	
	private ShapeDrawable selectedRange = null;
	
	private Drawable loadingRange = null;
	
	private ShapeDrawable loadingShape = null;
	
	private int selectedColor;
	
	public ProgressLineDrawing(Context context, DrawingSize size) {
		super(context, size);
		
		this.progressBackground = context.getResources().getDrawable(R.drawable.seek_bar_progress_background);
		this.selectedRange = new ShapeDrawable(new RectShape());
		
		this.loadingRange = context.getResources().getDrawable(R.drawable.seek_bar_progress_loading);
		this.loadingShape = new ShapeDrawable(new OvalShape());
		this.selectedColor = context.getResources().getColor(R.color.seekbar_progress_range_background);
	}

	/**
	 * Clamps to 0 to 100. Example: with left 100, right 300 and x 150, progress is (50 / 200) *
	 * 100 = 25. The right edge is maxPosition.x plus rightInset.
	 */
	private void updateProgress(float x) {
        float left = this.minPosition.x + this.leftInset;
        float right = this.maxPosition.x + this.rightInset;

		if (x <= left) {
			progress = 0f;
		}
		else if (x >= right) {
			progress = 100f;
		}
		else {
			progress = ((x - left) / (right - left)) * 100f; 
		}
	}
	
	/**
	 * Expects a percentage, because draw divides by 100; the value is not clamped.
	 */
	public void setProgress(float value) {
		this.progress = value;
	}
	
	@Override
	public void draw(Canvas canvas) {

		// Background
        this.progressBackground.setBounds( Math.round(originPosition.x), Math.round(originPosition.y) , 
                Math.round(extentPosition.x),  Math.round(extentPosition.y));
		this.progressBackground.draw( canvas);

        if (AppConfig.debugLog)
			AppLog.verbose(
                "m_ProgressBackgroundRectShape: " + 
                this.progressBackground.getBounds().toShortString());

		// With barPadding and barMargin both 4 dp, as initPadding sets them, this is 0, so the
		// range fills origin y to extent y.
		float padding = (DisplayConstants.barPadding - DisplayConstants.barMargin) / 2f;
		
        // Range
		float top = this.originPosition.y + padding;
		float bottom = this.extentPosition.y - padding;
		
		if (!this.rangeHidden) {
			// The left edge sits 1.75 insets past min and the right edge a quarter inset past max.
			// Example: min 10 with leftInset 8 gives 24.
			this.selectedRange.setBounds(
					Math.round(this.minPosition.x + this.leftInset + (0.75f * this.leftInset)), 
					Math.round(top), 
					Math.round(this.maxPosition.x + (this.rightInset / 4f)), 
					Math.round(bottom));
	
			this.selectedRange.getPaint().setColor(this.selectedColor);
			this.selectedRange.getPaint().setAntiAlias(true);
			this.selectedRange.getPaint().setDither(true);
			// Must follow setColor, which replaces the paint's alpha with the color's own.
			this.selectedRange.getPaint().setAlpha(220);
			this.selectedRange.draw(canvas);
			
			if (AppConfig.debugLog)
				AppLog.verbose("m_ProgressSelectedRangeRectShape: " + 
						this.selectedRange.getBounds().toShortString());
		}
		
		// Loaded part
		float left = this.minPosition.x + this.leftInset;
		float maxPos = this.maxPosition.x + this.rightInset;
		// Example: left 100, maxPos 300 and progress 40 give loadedRight = 100 + 200 * 0.4 = 180.
		float loadedRight = left + ((maxPos - left) * this.progress/100f); 
				
		this.loadingRange.setBounds( 
				Math.round(left), 
				Math.round(top), 
				Math.round(loadedRight),
				Math.round(bottom));
		this.loadingRange.draw( canvas);
                
		if (AppConfig.debugLog)
            AppLog.verbose("m_ProgressLoadRectShape: " + 
                    this.loadingRange.getBounds().toShortString());

	}
	
	
	@Override
	public void handleEvent(TouchEvent e) {
		
		
		switch (e.type) {
		case 1: {
			if (this.hitTestRange(e.touchX, e.touchY, 
					0f, 0.25f)) {
				this.pressed = true;
				e.consume();
			}
		} 
		break;

		// Types 2 and 3 finish a press: a pressed bar commits the final progress, and pressed is
		// cleared either way.
		case 2:
		case 3: {

			if (this.pressed){
				updateProgress(e.touchX);
				
				if (this.listener != null) {
					// The absolute x is always sent as 0; only the 0 to 1 fraction carries the
					// position.
					this.listener.onSeekEnd(0, progress/100f);
				}
				
				e.consume();
			}

			this.pressed = false;
		}
		break;

		// Type 4 only updates progress while a press begun by type 1 is active.
		case 4: {

				if (this.pressed){

                    updateProgress(e.touchX);
	
					if (this.listener != null) {
						this.listener.onSeekMove(0, progress/100f);
					}
	
					e.consume();
				}
			
		}
		break;
		}
		return;
	}

	
	@Override
	public float score(TouchEvent e) {			
		// only a touch-down event (type 1) can be scored
		if (e.type != 1) {
			// This is logged whether or not debugLog is set.
			AppLog.debug("ProgressLineDrawing, " +
                    "SCORE WRONG EVENT : " + e.type);
			
            return -1f;
		}
		
		if (hitTestRange(e.touchX, e.touchY,
						0, 0.25f)) {
			return 0.001f;
		}
		else {
            if (AppConfig.debugLog)
                AppLog.debug("ProgressLineDrawing, " +
					"SCORE NOT INSIDE!!!, " + 
					"getX: " + e.touchX +
					" LEFT: " + this.minPosition.x + 
					" RIGHT: " + (this.maxPosition.x));

			return -1.0f;
		}
	}


	public void setRangeHidden(boolean value) {
		this.rangeHidden = value;
	}

	public void setInsets(float left, float right) {
		this.leftInset = left;
		this.rightInset = right;
	}
}
