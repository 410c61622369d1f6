/*
 * Callback interface that delivers an AVInfo value along with an integer call id.
 */
package com.alvovan.util;

import com.alvovan.videokit.AVInfo;

public interface AVInfoListener {

  public void onAVInfo(int callId, AVInfo avInfo);
}
