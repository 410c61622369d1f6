/*
 * Wraps a MediaPlayer in a SurfaceView. setVideoPath replaces the player and prepares it
 * asynchronously. The surface callbacks attach or detach the display whenever the surface comes
 * and goes, in whichever order that happens relative to loading. The prepared flag bridges the
 * callback thread and the caller: the onPrepared wrapper sets it, and a stop, reload or release
 * clears it. Playback calls go straight to the current player, so loading must come first.
 */
package com.alvovan.player;

import android.content.Context;
import android.media.MediaPlayer;
import android.util.AttributeSet;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import java.io.IOException;

/**
 * A video view over its own MediaPlayer. The player steps call it from the TaskQueue thread; the
 * player's callbacks come on the main thread.
 */
public class ZeoVideoView extends SurfaceView implements SurfaceHolder.Callback {

    private MediaPlayer mediaPlayer = null;
    private SurfaceHolder surfaceHolder = null;
    /**
     * volatile, because it is written in onPrepared and read by isVideoPrepared from another
     * thread.
     */
    private volatile boolean prepared = false;
    private MediaPlayer.OnCompletionListener completionListener = null;
    private MediaPlayer.OnPreparedListener preparedListener = null;
    private MediaPlayer.OnSeekCompleteListener seekCompleteListener = null;

    public ZeoVideoView(Context context) {
        this(context, null);
    }

    public ZeoVideoView(Context context, AttributeSet attrs) {
        super(context, attrs);
        getHolder().addCallback(this);
    }

    public void setOnCompletionListener(MediaPlayer.OnCompletionListener listener) {
        completionListener = listener;
    }

    public void setOnPreparedListener(MediaPlayer.OnPreparedListener listener) {
        preparedListener = listener;
    }

    public void setOnSeekCompleteListener(MediaPlayer.OnSeekCompleteListener listener) {
        seekCompleteListener = listener;
    }

    /**
     * Loads the file into a new player and prepares it in the background; the prepared listener
     * tells when it can play. An unreadable file gives an IllegalArgumentException.
     */
    public synchronized void setVideoPath(String path) {
        // Cleared before the old player is dropped, so the new file counts as unprepared until its
        // own onPrepared fires.
        prepared = false;
        if (mediaPlayer != null) {
            mediaPlayer.release();
        }
        mediaPlayer = new MediaPlayer();
        // The wrapper sets prepared before forwarding to the outside listener, so that listener
        // already sees isVideoPrepared() as true.
        mediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mp) {
                prepared = true;
                if (preparedListener != null) {
                    preparedListener.onPrepared(mp);
                }
            }
        });
        // Listeners are handed to the player here. Setting one later only takes effect at the next
        // setVideoPath.
        mediaPlayer.setOnCompletionListener(completionListener);
        mediaPlayer.setOnSeekCompleteListener(seekCompleteListener);
        // If the surface is not created yet, surfaceCreated attaches the display later. Without
        // this check a player created after the surface would have no display.
        if (surfaceHolder != null) {
            mediaPlayer.setDisplay(surfaceHolder);
        }
        try {
            mediaPlayer.setDataSource(path);
        } catch (IOException e) {
            // IOException is checked, so it is rethrown unchecked, keeping the method's signature
            // free of it.
            throw new IllegalArgumentException(e);
        }
        mediaPlayer.prepareAsync();
    }

    /**
     * True from onPrepared until the video is stopped or another file is loaded.
     */
    public boolean isVideoPrepared() {
        return prepared;
    }

    public boolean isVideoPlaying() {
        // False after release() or before any file is loaded, because mediaPlayer is null then.
        return mediaPlayer != null && mediaPlayer.isPlaying();
    }

    public int getCurrentPosition() {
        // This and the playback calls below need a loaded player. After release() mediaPlayer is
        // null, so they throw NullPointerException.
        return mediaPlayer.getCurrentPosition();
    }

    public void startVideo() {
        mediaPlayer.start();
    }

    public void pauseVideo() {
        mediaPlayer.pause();
    }

    /**
     * A stopped player has to be prepared again.
     */
    public void stopVideo() {
        // Cleared first, so isVideoPrepared() is already false by the time stop runs.
        prepared = false;
        mediaPlayer.stop();
    }

    /**
     * Frees the player; the view plays again only after another file is loaded.
     */
    public synchronized void release() {
        prepared = false;
        if (mediaPlayer != null) {
            mediaPlayer.release();
            mediaPlayer = null;
        }
    }

    /**
     * The seek-complete listener tells when the seek is done.
     */
    public void seekToTime(int ms) {
        mediaPlayer.seekTo(ms);
    }

    @Override
    public synchronized void surfaceCreated(SurfaceHolder holder) {
        // Synchronized with setVideoPath and release, so a surface arriving during a reload
        // attaches to the current player and not to one being replaced.
        surfaceHolder = holder;
        if (mediaPlayer != null) {
            mediaPlayer.setDisplay(holder);
        }
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
    }

    @Override
    public synchronized void surfaceDestroyed(SurfaceHolder holder) {
        // The display is detached from the player when the surface goes away.
        surfaceHolder = null;
        if (mediaPlayer != null) {
            mediaPlayer.setDisplay(null);
        }
    }
}
