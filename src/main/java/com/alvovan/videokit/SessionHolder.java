/*
 * Keeps one process-wide copy of the device's videos, images and audio tracks read from
 * MediaStore, plus the selected video. reload rebuilds all three lists in _id order, and the
 * constructor calls it once. The getters return copies of the lists, but the MediaInfo items
 * inside are shared. Every public method locks on the holder, so a reload and a read never
 * interleave. Each video's thumbnail is made while it loads, so a reload runs the native tool for
 * each video that has no thumbnail file yet.
 */
package com.alvovan.videokit;

import android.content.ContentUris;
import android.content.Context;
import android.database.Cursor;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.provider.MediaStore;

import com.alvovan.codec.ThumbnailCommandGenerator;
import com.alvovan.ffmpeg.NativeWrapper;
import com.alvovan.util.AppLog;

import java.util.ArrayList;
import java.util.List;

/**
 * The session's media from MediaStore (videos, pictures, music) and the current video.
 */
public class SessionHolder {

    /**
     * Created on the first getInstance call and kept for the life of the process. It holds only
     * the application context, so it keeps no activity alive.
     */
    private static SessionHolder instance = null;

    private final Context context;
    private final List<MediaInfo> videos = new ArrayList<>();
    private final List<ImageItem> images = new ArrayList<>();
    private final List<AudioTrack> audioTracks = new ArrayList<>();
    private MediaInfo currentMedia = null;

    private SessionHolder(Context context) {
        this.context = context.getApplicationContext();
        reload();
    }

    public static synchronized SessionHolder getInstance(Context context) {
        if (instance == null) {
            instance = new SessionHolder(context);
        }
        return instance;
    }

    private Cursor query(Uri uri, String... columns) {
        // No selection filter and sorted by _id ascending; each video's position comes from this
        // order.
        return context.getContentResolver().query(uri, columns, null, null, "_id");
    }

    /**
     * Reads the lists again from MediaStore; the current video stays selected when still there.
     */
    public synchronized void reload() {
        videos.clear();
        images.clear();
        audioTracks.clear();
        Uri videoUri = MediaStore.Video.Media.EXTERNAL_CONTENT_URI;
        // The columns are read by index, so this order must match the getInt and getString calls
        // below. A null cursor leaves the list empty.
        Cursor cursor = query(videoUri, "_id", "_data", "_display_name", "title");
        while (cursor != null && cursor.moveToNext()) {
            MediaInfo media = new MediaInfo();
            media.id = cursor.getInt(0);
            media.path = cursor.getString(1);
            media.name = cursor.getString(2);
            media.title = cursor.getString(3);
            media.uri = ContentUris.withAppendedId(videoUri, media.id);
            // position is the index in the list at load time; removeVideo does not renumber the
            // videos after it.
            media.position = videos.size();
            // Runs the native thumbnail command synchronously while the lock is held, once per
            // video that has no thumbnail file yet.
            media.thumbnail = loadThumbnail(media);
            videos.add(media);
        }
        close(cursor);
        cursor = query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "_id", "_data", "orientation", "description");
        while (cursor != null && cursor.moveToNext()) {
            ImageItem image = new ImageItem();
            image.id = cursor.getInt(0);
            image.path = cursor.getString(1);
            image.orientation = cursor.getInt(2);
            image.description = cursor.getString(3);
            images.add(image);
        }
        close(cursor);
        cursor = query(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, "_id", "_data", "title");
        while (cursor != null && cursor.moveToNext()) {
            AudioTrack track = new AudioTrack();
            track.id = cursor.getInt(0);
            track.sourcePath = cursor.getString(1);
            track.title = cursor.getString(2);
            audioTracks.add(track);
        }
        close(cursor);
        // reload makes new MediaInfo objects, so the old selection is matched to its new object by
        // id. A video that is no longer in MediaStore drops the selection.
        if (currentMedia != null) {
            currentMedia = findById(currentMedia.id);
        }
        // With no match the first video becomes current; with no videos at all it stays null.
        if (currentMedia == null && !videos.isEmpty()) {
            currentMedia = videos.get(0);
        }
    }

    private static void close(Cursor cursor) {
        if (cursor != null) {
            cursor.close();
        }
    }

    /**
     * The list thumbnail: a quarter-size frame made once into the thumbnail folder.
     */
    private static android.graphics.Bitmap loadThumbnail(MediaInfo media) {
        ThumbnailCommandGenerator generator = new ThumbnailCommandGenerator();
        String[] command = generator.buildThumbnailCommand(media, 4, false);
        String thumbnailPath = generator.getOutputPath();
        // An existing file is reused, so each thumbnail path is made only once. A failed run is
        // only logged, and decodeFile then returns null if no readable file exists.
        if (!new java.io.File(thumbnailPath).exists()
                && NativeWrapper.getInstance().run(command, null) != 0) {
            AppLog.warn("SessionHolder.loadThumbnail failed: " + media.path);
        }
        return BitmapFactory.decodeFile(thumbnailPath);
    }

    private MediaInfo findById(int id) {
        for (MediaInfo media : videos) {
            if (media.id == id) {
                return media;
            }
        }
        return null;
    }

    public synchronized List<MediaInfo> getVideos() {
        // A copy, so callers can iterate over it while another thread runs reload.
        return new ArrayList<>(videos);
    }

    public synchronized List<ImageItem> getImages() {
        return new ArrayList<>(images);
    }

    public synchronized List<AudioTrack> getAudioTracks() {
        return new ArrayList<>(audioTracks);
    }

    public synchronized MediaInfo getCurrentMedia() {
        return currentMedia;
    }

    public synchronized void selectVideo(MediaInfo media) {
        currentMedia = media;
    }

    public synchronized void removeVideo(MediaInfo media) {
        // Removes the video only from this list; the next reload brings it back if MediaStore
        // still has it.
        videos.remove(media);
        if (currentMedia == media) {
            currentMedia = videos.isEmpty() ? null : videos.get(0);
        }
    }

    /**
     * The video with this content Uri; with probe set, its info is read again from the file.
     */
    public synchronized MediaInfo getVideoInfo(Uri uri, boolean probe) {
        for (MediaInfo media : videos) {
            // Matches by content Uri. reload sets uri on every video, so equals is never called on
            // null.
            if (media.uri.equals(uri)) {
                if (probe) {
                    // Replaces the stored info. A failed probe sets it to null, and getAVInfo then
                    // looks it up again from the cache or the file.
                    media.setAvInfo(NativeWrapper.getInstance().getAVInfo(media.path));
                }
                return media;
            }
        }
        return null;
    }
}
