/*
 * Static helpers over the Android media provider. queryMedia wraps ContentResolver.query and turns
 * a missing resolver or an UnsupportedOperationException into a null cursor, and the other methods
 * null-check its result. deleteTracks builds an "_id IN (...)" selection, deletes the matching
 * rows, removes each row's file from storage, shows a count toast and notifies observers of the
 * media root URI. isMediaScannerExternal asks the media scanner which volume it is working on, and
 * applySpinnerState uses that answer to drive the window's indeterminate progress indicator.
 */
package com.alvovan.videokit;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.Window;
import android.widget.Toast;

import com.alvovan.util.AppLog;
import com.cutvideo.maker.setting.R;

import java.io.File;
import java.util.Formatter;
import java.util.HashMap;
import java.util.Locale;

/**
 * Provides static methods to query the user's media
 */
public class MusicUtils {

	private static final int[] EMPTY_INTS = new int[0];

	private static StringBuilder formatBuilder = new StringBuilder();

	private static Formatter formatter = new Formatter(formatBuilder, Locale.getDefault());

	private static final Object[] formatArgs = new Object[5];

	private static int lastArtIndex = -2;

	private static Bitmap defaultArt = null;
	private static final BitmapFactory.Options albumArtOptions = new BitmapFactory.Options();
	private static final BitmapFactory.Options thumbOptions = new BitmapFactory.Options();

	private static final Uri ALBUM_ART_URI = Uri.parse("content://media/external/audio/albumart");
	private static final HashMap<Integer, Drawable> albumArtCache = new HashMap<Integer, Drawable>();
	private static int cachedAlbumId = -1;
	private static final String externalAudioUri;

	static {
		// Both option sets decode to RGB_565, two bytes per pixel, with dithering turned off.
		albumArtOptions.inPreferredConfig = Bitmap.Config.RGB_565;
		albumArtOptions.inDither = false;
		thumbOptions.inPreferredConfig = Bitmap.Config.RGB_565;
		thumbOptions.inDither = false;
		// String form of the external audio content URI, computed once when the class loads.
		externalAudioUri = MediaStore.Audio.Media.EXTERNAL_CONTENT_URI.toString();
	}

	/**
	 * Returns null rather than throwing when there is no resolver or the provider rejects the
	 * query. ContentResolver.query can itself return null, so callers must null-check the result
	 * either way.
	 */
	public static Cursor queryMedia(Context context, Uri uri, String[] projection, String selection,
			String[] selectionArgs, String sortOrder) {
		try {
			ContentResolver resolver = context.getContentResolver();
			if (resolver == null) {
				return null;
			} else {
				return resolver.query(uri, projection, selection, selectionArgs, sortOrder);
			}
		} catch (UnsupportedOperationException ex) {
			return null;
		}

	}

	/**
	 * The raw values are Window's progress constants: -3 turns indeterminate mode on and -1 makes
	 * the indicator visible, while -2 hides it. Any failure, including a window without this
	 * feature, is logged and swallowed so the caller keeps running.
	 */
	public static void applySpinnerState(Activity activity) {
		try {
			if (isMediaScannerExternal(activity)) {
				activity.getWindow().setFeatureInt(Window.FEATURE_INDETERMINATE_PROGRESS, -3);
				activity.getWindow().setFeatureInt(Window.FEATURE_INDETERMINATE_PROGRESS, -1);
			} else {
				activity.getWindow().setFeatureInt(Window.FEATURE_INDETERMINATE_PROGRESS, -2);
			}
		} catch (Throwable t) {
			AppLog.error("MusicUtils.setSpinnerState, Exception: " + t.toString());
		}
	}

	/**
	 * trackIds must be non-null. For ids {5, 9} the loop builds "_id IN (5,9)", with commas only
	 * between ids.
	 */
	public static void deleteTracks(Context context, int[] trackIds) {
		String[] projection = new String[] { MediaStore.Audio.Media._ID, MediaStore.Audio.Media.DATA,
				MediaStore.Audio.Media.ALBUM_ID };
		String selection = MediaStore.Audio.Media._ID + " IN (";
		for (int i = 0; i < trackIds.length; i++) {
			selection += trackIds[i];
			if (i < trackIds.length - 1) {
				selection += ",";
			}
		}
		selection += ")";
		// The rows are queried before the delete so the DATA column, index 1 in the projection,
		// can supply each file path for removal.
		Cursor cursor = queryMedia(context, MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, projection,
				selection, null, null);
		// With a null cursor neither rows nor files are removed, yet the toast and the change
		// notification below still run.
		if (cursor != null) {
			// The cursor is closed even when the provider refuses the delete.
			try {
				// Remove the selected tracks from the database
				context.getContentResolver().delete(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, selection, null);
				// Remove files from card
				cursor.moveToFirst();
				while (!cursor.isAfterLast()) {
					String name = cursor.getString(1);
					// A row without a path has no file to remove.
					File f = new File(name == null ? "" : name);
					try { // File.delete can throw a security exception
						// A failed delete is only logged, and the loop goes on to the next row.
						if (!f.delete()) {
							AppLog.error("Failed to delete file " + name);
						}
						cursor.moveToNext();
					} catch (SecurityException ex) {
						// Advancing in the catch as well keeps a SecurityException from stalling
						// the loop on the same row.
						cursor.moveToNext();
					}
				}
			} finally {
				cursor.close();
			}
		}
		// The count shown is the number of ids requested, not the number of rows or files actually
		// removed.
		String message = context.getResources().getQuantityString(R.plurals.NNNtracksdeleted,
				trackIds.length, trackIds.length);
		Toast.makeText(context, message, Toast.LENGTH_SHORT).show();

		// Notifies observers registered on the media root URI so they can refresh after the
		// removal.
		context.getContentResolver().notifyChange(Uri.parse("content://media"), null);
	}

	/**
	 * Returns true only when the scanner cursor has exactly one row and its "volume" column equals
	 * "external". A null cursor, zero rows or several rows all give false.
	 */
	public static boolean isMediaScannerExternal(Context context) {
		Cursor cursor = queryMedia(context, MediaStore.getMediaScannerUri(),
				new String[] { "volume" }, null, null, null);

		boolean result = false;
		if (cursor != null) {
			if (cursor.getCount() == 1) {
				cursor.moveToFirst();
				result = "external".equals(cursor.getString(0));
			}

			cursor.close();
		}

		return result;
	}

}
