/*
 * Maps a push dialog button's action code to a click listener: code 1 opens the action parameter
 * as a link, and anything else only dismisses.
 */
package com.alvovan.fcm.listener;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;

import com.alvovan.util.AppLog;

/**
 * Makes the listener of a push-message dialog button from the button's action code.
 */
public class FcmListenerFactory {
  public static final int ACTION_DISMISS = 0;
  public static final int ACTION_OPEN_LINK = 1;

  public static DialogInterface.OnClickListener create(final Context context, final int messageId,
      int actionCode, final String actionParameter) {
    // Any code other than ACTION_OPEN_LINK, unknown ones included, falls through to dismissing.
    if (actionCode == ACTION_OPEN_LINK) {
      return new DialogInterface.OnClickListener() {
        @Override
        public void onClick(DialogInterface dialog, int which) {
          AppLog.debug("FcmListenerFactory: message " + messageId + " opens " + actionParameter);
          // actionParameter is parsed as a URI and opened by whatever app handles it; the message
          // id only goes to the debug log.
          context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(actionParameter)));
        }
      };
    }
    return new DialogInterface.OnClickListener() {
      @Override
      public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
      }
    };
  }
}
