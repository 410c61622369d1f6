/*
 * Callbacks for a reset and for changes to position, left, right, min, max and value, each passing
 * a double.
 */
package com.alvovan.gui;

public interface SeekListener {
	public void onReset();
	public void onPositionSet(double value);
	public void onLeftChanged(double value);
	public void onRightChanged(double value);
	public void onMinChanged(double value);
	public void onMaxChanged(double value);
	public void onValueChanged(double value);
}
