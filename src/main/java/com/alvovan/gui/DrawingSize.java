/*
 * Mutable float width and height shared between drawings and SeekBarView.
 */
package com.alvovan.gui;

/**
 * A mutable width and height in pixels, for drawings and image sizes.
 */
public class DrawingSize {
	public float width;
	public float height;

	/**
	 * Copies the two values, so later changes to other don't carry over.
	 */
	public void set(DrawingSize other) {
		width = other.width;
		height = other.height;
	}
}
