/*
 * Base class for seek-bar drawables. It keeps an absolute position together with a normalized one
 * measured across the origin-to-extent track, plus a separate min-to-max range used for hit
 * testing. The constructor sets origin and min to zero and extent and max to the screen size, and
 * it sizes the shared paint's text by display density. updateNormalPosition turns the absolute
 * position into fractions and reports a seek move or end to the listener, and
 * updateAbsolutePosition does the reverse and reports onAbsoluteChanged. Subclasses supply draw,
 * handleEvent and score.
 */
package com.alvovan.gui;

import android.app.Activity;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.DisplayMetrics;
import android.view.Display;

import com.alvovan.util.AppLog;
import com.alvovan.util.ExportLauncher;
import com.alvovan.videokit.AppConfig;

public abstract class Drawing {

	// current point info
	protected FloatPoint position = null;
	/**
	 * Fractions of the origin-to-extent span; 0 is at the origin and 1 at the extent.
	 */
	protected FloatPoint normalPosition = null;
	protected FloatPoint minPosition = null;
	protected FloatPoint maxPosition = null;
	protected FloatPoint originPosition = null;
	protected FloatPoint extentPosition = null;
	protected DrawingSize size = null;
	protected Paint paint = null;
	protected DrawingListener listener = null;
	protected float offsetX = 0f;
	protected float offsetY = 0f;
	protected int pointerId = -1;
	protected boolean selected = false;
    /**
     * Starts at 0 and is added to the min and max edges in inRange.
     */
    protected float scale = 0f;
    protected DrawingSize bounds = null;

	public Drawing(Context context, DrawingSize bounds) {
		
		// The context is cast to Activity, so passing any other Context throws ClassCastException.
		int canvasWidth = ExportLauncher
				.getScreenWidth((Activity)context);

		int canvasHeight = ExportLauncher
				.getScreenHeight((Activity)context);
        
		// Stays 1 when no default display is available, so the text size falls back to 11 px.
		float dip = 1f;
        
        Display display = ((Activity) context).getWindowManager().getDefaultDisplay();
		if (null != display) {
			DisplayMetrics dm = new DisplayMetrics();
			display.getMetrics(dm);
			dip = dm.density;
		}

		this.bounds = bounds;
		
        this.position = new FloatPoint();
        this.size = new DrawingSize();
        this.size.set(bounds);
        this.normalPosition = new FloatPoint();
        
        this.minPosition = new FloatPoint();
        this.minPosition.x = 0f;
        this.minPosition.y = 0f;
        
        this.originPosition = new FloatPoint();
        this.originPosition.x = 0f;
        this.originPosition.y = 0f;
        
        this.maxPosition = new FloatPoint();
        this.maxPosition.x = canvasWidth;
        this.maxPosition.y = canvasHeight;
               
        this.extentPosition = new FloatPoint();
        this.extentPosition.x = canvasWidth;
        this.extentPosition.y = canvasHeight;
        
        this.paint = new Paint();
        
        this.paint.setAntiAlias(true);
        // Example: a density of 2.0 gives 22 px text.
        this.paint.setTextSize(11f * dip);
       
	}

	
	public void setNormalPosition(float x, float y) {
		// A negative coordinate is ignored, so passing -1 updates only the other axis; the same
		// rule holds for the min, max, origin and extent setters.
		if (x >= 0) { 
	        this.normalPosition.x = x;
		}
		if (y >= 0) { 
	        this.normalPosition.y = y;
		}
	}
	
	public void setPointerId(int id) {
		this.pointerId = id;
	}

	public abstract void draw(Canvas canvas);

	public abstract void handleEvent(TouchEvent e);

	public void setListener(DrawingListener listener) {
		this.listener = listener;
	}

	public void setMinPosition(FloatPoint point) {
		this.minPosition.set(point);
	}

	public void setSelected(boolean value) {
		this.selected = value;
	}

	public boolean isSelected() {
		return this.selected;
	}
	
	
	/**
	 * Grows the box by a fraction of the size on each side. With a width of 50 and a scale of 0.2,
	 * x passes from position.x - 10 to position.x + 60.
	 */
	protected boolean hitTest(float x,float y, float scale) { 
		
		float offsetx = size.width * scale;
		float offsety = size.height * scale;
		
		if (x >= (position.x - offsetx) && x <= (position.x + size.width + offsetx) &&
				y >= (position.y - offsety) && y <= (position.y + size.height + offsety)) {
			return true;
		}
		
		return false;
	}

	/**
	 * Horizontally this tests the min-to-max range widened by fractionX of its width. Vertically
	 * it tests around position.y using size.height, so a fractionX of 0 means exactly min to max.
	 */
	protected boolean hitTestRange(float x, float y, float fractionX, float fractionY) {
		float offsetx = this.getRangeWidth() * fractionX;
		float offsety = this.size.height * fractionY;
		
		if (x >= (minPosition.x - offsetx) && x <= (maxPosition.x + offsetx) &&
				y >= (position.y - offsety) && y <= (position.y + size.height + offsety)) {
			return true;
		}
		
		return false;
	}
		
	protected boolean inRange(float x, boolean fromOrigin, boolean toExtent) {
		// The flags choose the track (origin/extent) or the range (min/max) edge on each side
		// independently.
		float left = fromOrigin ? originPosition.x : minPosition.x + scale;
		float right = toExtent ? extentPosition.x : maxPosition.x + scale;
		
		if (x >= left && x <= right) {
			return true;
		}
		
		return false;
	}
	
	public abstract float score(TouchEvent e);

	public DrawingSize getSize() {
		return this.size;
	}

	public void setMinPosition(float x, float y) {
		if (x >= 0) {
			this.minPosition.x = x;
		}
		if (y >= 0) {
			this.minPosition.y = y;
		}
	}

	public void setMaxPosition(FloatPoint point) {
		this.maxPosition.set(point);
	}

	// Updates the normalized value
	protected void updateNormalPosition(boolean move) {
		// Example: origin 20, extent 220 and position 120 give 0.5. Equal origin and extent give a
		// zero range, and float division then yields Infinity or NaN rather than an exception.
		float range = extentPosition.x - originPosition.x;
		normalPosition.x =  (position.x - originPosition.x) / range;

		range = extentPosition.y - originPosition.y;
		normalPosition.y =  (position.y - originPosition.y) / range;
		
		if (this.listener != null) {
			// A move is reported as onSeekMove and anything else as onSeekEnd; onSeekStart is
			// never sent from here.
			if (move == true)
				this.listener.onSeekMove(position.x, normalPosition.x);
			else 
				this.listener.onSeekEnd(position.x, normalPosition.x);
		}

        if (AppConfig.debugLog)
            AppLog.verbose(
                    "ZZZ Drawing.updateNormalPos, " + 
                    "absX: " + position.x + 
                    " normX: " + normalPosition.x);
	}
	
	public void updateAbsolutePosition() {
		float range = extentPosition.x - originPosition.x;
		// Inverse of updateNormalPosition: a normal of 0.25 with origin 20 and extent 220 gives 20
		// + 0.25 * 200 = 70.
		position.x = originPosition.x + (normalPosition.x * range);
		
		range = extentPosition.y - originPosition.y ;
		position.y = originPosition.y + (normalPosition.y * range);

		if (this.listener != null) {
			this.listener.onAbsoluteChanged(position.x, normalPosition.x);
		}
		
        if (AppConfig.debugLog)
            AppLog.verbose(
                    "ZZZ Drawing.updateAbsolutePos, " + 
                    "absX: " + position.x + 
                    " normX: " + normalPosition.x);
	}
	
	
	public void setMaxPosition(float x, float y) {
		if (x >= 0) { 
			this.maxPosition.x = x;
		} 
		if (y >= 0) { 
			this.maxPosition.y = y;
		}
	}
	
	/**
	 * The track is origin to extent, unlike getRangeWidth, which spans min to max.
	 */
	protected float getTrackWidth() {
		return extentPosition.x - originPosition.x;
	}
	
	public void setOriginPosition(float x, float y) {
		if (x >= 0) { 
			// The stored origin is the argument minus offsetX/offsetY; the same holds for the
			// extent.
			this.originPosition.x = x - offsetX;
		}
		if (y >= 0) { 
			this.originPosition.y = y - offsetY;
		}
	}

	protected float getRangeWidth() {
		return this.maxPosition.x - this.minPosition.x;
	}

	public void setExtentPosition(float x, float y) {
		if (x >= 0) { 
			this.extentPosition.x = x - offsetX;
		} 
		if (y >= 0) { 
			this.extentPosition.y = y - offsetY;
		}
	}
	
	protected double getNormalX() {
		return this.normalPosition.x;
	}
	
	public double getAbsoluteX() {
		return this.position.x;
	}


}
