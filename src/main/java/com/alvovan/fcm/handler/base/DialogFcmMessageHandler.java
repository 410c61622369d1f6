/*
 * Handles a message by starting FcmMessageDialogActivity with the message as the fcmMessage extra.
 * It does so only when the message carries a dialog with non-empty text. Any exception along the
 * way is logged instead of thrown.
 */
package com.alvovan.fcm.handler.base;

import android.content.Intent;
import android.text.TextUtils;
import android.util.Log;

import com.alvovan.AlvovanApplication;
import com.alvovan.fcm.FcmMessageDialogActivity;
import com.alvovan.fcm.model.FcmMessage;

public class DialogFcmMessageHandler extends AbstractFcmMessageHandler {

  public DialogFcmMessageHandler(FcmMessage message) {
    super(message);
  }

  @Override
  protected void doHandle() {
    try {
      if (message != null &&
          message.getDialog() != null &&
          !TextUtils.isEmpty(message.getDialog().getMessage())) {
        Intent intent = new Intent(AlvovanApplication.getContext(), FcmMessageDialogActivity.class);
        // Android requires this flag when an activity is started from the application context
        // rather than from an activity.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra("fcmMessage", message);
        AlvovanApplication.getContext().startActivity(intent);
      }
    } catch (Exception e) {
      Log.e("SimpleDialogShower", "showDialog: ", e);
    }
  }
}
