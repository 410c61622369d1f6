/*
 * Sends FcmMessagingService a data message whose "fcmMessage" entry holds JSON, then checks what
 * it launches. A message with dialog text starts FcmMessageDialogActivity, which shows an
 * AlertDialog built from the dialog fields. That dialog's positive button opens the action
 * parameter as a link and finishes the activity. A message whose text is empty starts nothing.
 */
package com.alvovan.fcm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;

import com.google.firebase.messaging.RemoteMessage;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class FcmMessagingServiceTest {

    private Intent receive(String json) {
        Bundle data = new Bundle();
        data.putString("fcmMessage", json);
        // The service is created through Robolectric and onMessageReceived is called directly, so
        // no messaging connection is used; whatever the service starts is recorded on the
        // application.
        Robolectric.buildService(FcmMessagingService.class).create().get()
                .onMessageReceived(new RemoteMessage(data));
        // Returns null when the service started no activity.
        return Shadows.shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    @Test
    public void dialogMessageIsShownAndItsLinkOpened() {
        Intent started = receive("{\"id\":7,\"positiveAction\":1,\"negativeAction\":0,\"dialog\":"
                + "{\"title\":\"News\",\"message\":\"A new version\",\"positiveButtonText\":\"Open\","
                + "\"negativeButtonText\":\"Later\",\"actionParameter\":\"https://example.com/x\"}}");
        assertEquals(FcmMessageDialogActivity.class.getName(), started.getComponent().getClassName());

        FcmMessageDialogActivity activity =
                Robolectric.buildActivity(FcmMessageDialogActivity.class, started).setup().get();
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertEquals("News", Shadows.shadowOf(dialog).getTitle().toString());
        assertEquals("A new version", Shadows.shadowOf(dialog).getMessage().toString());
        assertEquals("Open", dialog.getButton(DialogInterface.BUTTON_POSITIVE).getText().toString());
        assertEquals("Later", dialog.getButton(DialogInterface.BUTTON_NEGATIVE).getText().toString());

        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Shadows.shadowOf(Looper.getMainLooper()).idle();
        Intent view = Shadows.shadowOf(activity).getNextStartedActivity();
        // ACTION_VIEW with the action parameter as its data lets the system choose an app to open
        // the link.
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals("https://example.com/x", view.getDataString());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void messageWithoutDialogTextShowsNothing() {
        // An empty message text counts as no dialog, even though a title is set.
        assertNull(receive("{\"id\":8,\"dialog\":{\"title\":\"News\",\"message\":\"\"}}"));
    }
}
