/*
 * Notifies observers of the external images Uri and then rereads every session list. If the
 * session holder does not exist yet, this creates it.
 */
package com.alvovan.videokit;

import android.app.Activity;
import android.provider.MediaStore;

/**
 * Tells the gallery and the session that the pictures in MediaStore changed.
 */
public class MediaStoreRefresher {

    public static void refresh(Activity activity) {
        activity.getContentResolver().notifyChange(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, null);
        SessionHolder.getInstance(activity).reload();
    }
}
