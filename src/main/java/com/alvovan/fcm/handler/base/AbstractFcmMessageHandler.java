package com.alvovan.fcm.handler.base;

import com.alvovan.fcm.handler.FcmMessageHandler;
import com.alvovan.fcm.model.FcmMessage;

public abstract class AbstractFcmMessageHandler implements FcmMessageHandler {
  /**
   * Contains logic that is specific to particular message type.
   */
  protected abstract void doHandle();

  /**
   * Message that is handled by this particular handler
   */
  protected FcmMessage message;

  /**
   * @param message to be handled 
   */
  public AbstractFcmMessageHandler(FcmMessage message) {
    // Stored as given and possibly null, so subclasses must check before use.
    this.message = message;
  }

  /**
   * Calls particular message handler's method to perform specific handling steps.
   */
  @Override
  public void handle() {
    // Delegates directly, adding no steps before or after.
    doHandle();
  }


}
