/*
 * Turns each incoming push message into a DefaultFcmMessage and hands it to a
 * DialogFcmMessageHandler.
 */
package com.alvovan.fcm;

import com.alvovan.fcm.handler.base.DialogFcmMessageHandler;
import com.alvovan.fcm.model.DefaultFcmMessage;
import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;
import com.google.gson.Gson;

/**
 * Receives push messages. The data key "fcmMessage" holds the message as JSON, e.g.
 * {"id":7,"positiveAction":1,"negativeAction":0,"dialog":{"title":"...","message":"...",
 * "positiveButtonText":"...","negativeButtonText":"...","actionParameter":"https://..."}}.
 */
public class FcmMessagingService extends FirebaseMessagingService {

  @Override
  public void onMessageReceived(RemoteMessage remoteMessage) {
    // Gson fills fields by name from the JSON under the data key fcmMessage. If the key is absent,
    // fromJson gets null and returns null.
    DefaultFcmMessage message =
        new Gson().fromJson(remoteMessage.getData().get("fcmMessage"), DefaultFcmMessage.class);
    new DialogFcmMessageHandler(message).handle();
  }
}
