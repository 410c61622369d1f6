/*
 * Registers a file in MediaStore. The extension's MIME type picks the images, audio or video
 * table, a row already holding the same absolute path is reused, and otherwise a new row is
 * inserted. scan runs insert on a new thread and calls the listener from that same thread, so the
 * listener must move UI work to the main thread itself.
 */
package com.alvovan.util;

import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;
import android.webkit.MimeTypeMap;

import java.io.File;

/**
 * Adds a file to MediaStore, in the table its type belongs to, and tells the listener its Uri
 * (from a background thread, as the media scanner does).
 */
public class MediaFileScanner {

    private final Context context;
    private UriSelectionListener listener = null;

    public MediaFileScanner(Context context) {
        // The application context is kept, so the scanner doesn't hold on to an activity.
        this.context = context.getApplicationContext();
    }

    public void setListener(UriSelectionListener listener) {
        this.listener = listener;
    }

    public void scan(final String path) {
        new Thread() {
            public void run() {
                Uri uri = insert(path);
                // The listener is read only when the thread ends, and it is called with a null Uri
                // too, both for a file that isn't media and when the insert returns null.
                if (listener != null) {
                    listener.onUriSelected(path, uri);
                }
            }
        }.start();
    }

    /**
     * The row's Uri, or null when the file isn't media.
     */
    public Uri insert(String path) {
        // Lower-casing lets an upper-case extension such as MP4 find its MIME type.
        String extension = TimeFormat.getExtension(path).toLowerCase();
        String mimeType = MimeTypeMap.getSingleton().getMimeTypeFromExtension(extension);
        Uri table;
        if (mimeType == null) {
            return null;
        } else if (mimeType.startsWith("image/")) {
            table = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
        } else if (mimeType.startsWith("audio/")) {
            table = MediaStore.Audio.Media.EXTERNAL_CONTENT_URI;
        } else {
            table = MediaStore.Video.Media.EXTERNAL_CONTENT_URI;
        }
        File file = new File(path);
        // The lookup uses the absolute path, the same form written to _data below, so a relative
        // path still finds its row.
        Cursor row = context.getContentResolver().query(table, new String[] {"_id"}, "_data=?",
                new String[] {file.getAbsolutePath()}, null);
        try {
            // A file has one row: one that is there already is answered again.
            if (row != null && row.moveToFirst()) {
                return ContentUris.withAppendedId(table, row.getLong(0));
            }
        } finally {
            if (row != null) {
                row.close();
            }
        }
        ContentValues values = new ContentValues();
        values.put("_data", file.getAbsolutePath());
        values.put("_display_name", file.getName());
        values.put("title", TimeFormat.getFileNameWithoutExtension(path));
        values.put("mime_type", mimeType);
        values.put("_size", file.length());
        // date_added is in seconds, hence the division of the millisecond clock.
        values.put("date_added", System.currentTimeMillis() / 1000);
        return context.getContentResolver().insert(table, values);
    }
}
