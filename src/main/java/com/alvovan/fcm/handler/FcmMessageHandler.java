/*
 * Single-method contract; handle runs whatever processing an implementation defines.
 */
package com.alvovan.fcm.handler;

public interface FcmMessageHandler {
  void handle();
}
