/*
 * Callback receiving a selected Uri paired with a name string.
 */
package com.alvovan.util;

import android.net.Uri;

public interface UriSelectionListener {
	public void onUriSelected(final String name, final Uri selected);
}
