/*
 * A ViewPager whose touch interception and touch handling swallow IllegalArgumentException from
 * the superclass.
 */
package com.alvovan.gui;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

public class ViewPagerFixed extends ViewPager {

	public ViewPagerFixed(Context context) {
		super(context);
	}

	public ViewPagerFixed(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent event) {
		// Falls back to false when the superclass throws, so the event counts as neither
		// intercepted nor handled.
		boolean result = false;
		try {
			result = super.onInterceptTouchEvent(event);
		}
		catch (IllegalArgumentException e) {
			// ignore
		}
		return result;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// As in interception, a thrown IllegalArgumentException leaves the result false.
		boolean result = false;
		try {
			result = super.onTouchEvent(event);
		}
		catch (IllegalArgumentException e) {
			// ignore
		}
		return result;
	}
}
