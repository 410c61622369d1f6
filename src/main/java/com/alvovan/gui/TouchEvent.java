/*
 * Reusable touch record: a type, pointer index, flags, and absolute and normalized coordinates. It
 * also holds a consumed flag that handlers set with consume(). reset() zeroes every field and
 * clears consumed, so one instance can be refilled for the next event.
 */
package com.alvovan.gui;

public class TouchEvent {

	// enumeration
	public int type = 0;
	public int pointerIndex = 0;
	public int flags = 0;

	// absolute points
	public float touchX = 0f;
	public float touchY = 0f;

	// normalized points
	public double normalizedX = 0d;
	public double normalizedY = 0d;

	// consumed
	private boolean consumed = false;

	public TouchEvent() {
	}

	public void consume() {
		// Stays true until reset() is called.
		this.consumed = true;
	}

	public boolean isConsumed() {
		return this.consumed;
	}

	public void reset() {
		this.type = 0;
		this.pointerIndex = 0;
        this.flags = 0;

		this.touchX = 0f;
		this.touchY = 0f;

		this.normalizedX = 0d;
		this.normalizedY = 0d;

		this.consumed = false;
	}
	
}
