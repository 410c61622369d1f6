/*
 * The helper is given no file name, so the rows live in an in-memory database and not on disk as
 * on a device; only images, video and audio media URIs are accepted, and others throw
 * IllegalArgumentException.
 */
package com.android.providers.media;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.net.Uri;

import java.util.List;
import java.util.concurrent.atomic.AtomicLong;

/**
 * Stand-in for the device's media store (authority "media"), which the Android host here lacks:
 * a small SQLite-backed provider for content://media/<volume>/{images,video,audio}/media[/id],
 * registered by the start example and the tests as a device would provide it.
 */
public class MediaProvider extends ContentProvider {

    private static final String COLUMNS = "(_id INTEGER PRIMARY KEY, _data TEXT, "
            + "_display_name TEXT, title TEXT, mime_type TEXT, duration INTEGER, orientation INTEGER, "
            + "description TEXT, artist TEXT, album TEXT, album_id INTEGER, date_added INTEGER, _size INTEGER)";
    /** Ids are never reused, as on a device, even when the store is made anew. */
    private static final AtomicLong nextId = new AtomicLong();
    private SQLiteOpenHelper helper;

    @Override
    public boolean onCreate() {
        helper = new SQLiteOpenHelper(getContext(), null, null, 1) {
            @Override
            public void onCreate(SQLiteDatabase db) {
                for (String table : new String[] {"images", "video", "audio"}) {
                    db.execSQL("CREATE TABLE " + table + " " + COLUMNS);
                }
            }

            @Override
            public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            }
        };
        return true;
    }

    /**
     * The table of a Uri, and the row selection when the Uri ends in an id.
     */
    private String table(Uri uri) {
        List<String> segments = uri.getPathSegments();
        if (segments.size() < 3 || !segments.get(2).equals("media")
                || !segments.get(1).matches("images|video|audio")) {
            throw new IllegalArgumentException("Unknown URI " + uri);
        }
        return segments.get(1);
    }

    private String where(Uri uri, String selection) {
        if (uri.getPathSegments().size() < 4) {
            return selection;
        }
        String byId = "_id=" + ContentUris.parseId(uri);
        return selection == null ? byId : "(" + selection + ") AND " + byId;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        Cursor cursor = helper.getReadableDatabase().query(table(uri), projection, where(uri, selection),
                selectionArgs, null, null, sortOrder);
        cursor.setNotificationUri(getContext().getContentResolver(), uri);
        // Filled now, as the device's provider answers across processes with its rows already read.
        cursor.getCount();
        return cursor;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        values = new ContentValues(values);
        values.put("_id", nextId.incrementAndGet());
        long id = helper.getWritableDatabase().insert(table(uri), null, values);
        getContext().getContentResolver().notifyChange(uri, null);
        return id < 0 ? null : ContentUris.withAppendedId(uri, id);
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        int count = helper.getWritableDatabase().update(table(uri), values, where(uri, selection), selectionArgs);
        getContext().getContentResolver().notifyChange(uri, null);
        return count;
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        int count = helper.getWritableDatabase().delete(table(uri), where(uri, selection), selectionArgs);
        getContext().getContentResolver().notifyChange(uri, null);
        return count;
    }

    @Override
    public String getType(Uri uri) {
        // Gives null for every Uri, where the device's provider reports the MIME type of media
        // collections and items.
        return null;
    }
}
