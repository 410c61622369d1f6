package com.alvovan.gui;

/**
 * Mutable point. Copying with set() keeps two points independent afterwards.
 */
public class FloatPoint {
	public float x = 0f;
	public float y = 0f;

	public FloatPoint() {
	}

	// Copies the coordinates of another point
	public void set(FloatPoint other) {
		this.x = other.x;
		this.y = other.y;
	}
}
