/*
 * Callbacks that carry a drawing's absolute x and normalized x for seek start, move and end, and
 * for a recomputed absolute position.
 */
package com.alvovan.gui;

public interface DrawingListener {
	public void onSeekStart(float x, double normalX);
	public void onAbsoluteChanged(float x, double normalX);
	public void onSeekMove(float x, double normalX);
	public void onSeekEnd(float x, double normalX);
}
