/*
 * Single-method callback for an object whose view can be told to refresh.
 */
package com.alvovan.action;

public interface ViewRefreshable
{
	void refresh();
}
