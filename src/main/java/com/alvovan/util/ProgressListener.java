/*
 * Callback receiving a progress value together with its maximum.
 */
package com.alvovan.util;

public interface ProgressListener {
  void onProgress(final int progress, final int max);
}
