/*
 * Holds one music track: its id, its source file, the path ffmpeg runs on, and a title. prepare
 * makes that path from the source once through NativeWrapper, getDuration probes the length once
 * and caches it, and the bundle methods save and restore the track.
 */
package com.alvovan.videokit;

import android.os.Bundle;

import com.alvovan.ffmpeg.NativeWrapper;

/**
 * A music track: its media id, its source file and the path ffmpeg runs on (the encoded path).
 */
public class AudioTrack {
    public int id = -1;
    public String sourcePath = null;
    public String path = null;
    public String title = null;

    /**
     * -1 means not probed yet; 0 means the probe found nothing.
     */
    private int duration = -1;
    private boolean prepared = false;

    public int getDuration() {
        if (duration < 0) {
            // The source path is probed when it is set, otherwise the encoded path.
            AVInfo info = NativeWrapper.getInstance().getAVInfo(sourcePath != null ? sourcePath : path);
            duration = info == null ? 0 : info.m_Duration;
        }
        return duration;
    }

    public String getEncodedPath() {
        return path;
    }

    public void setEncodedPath(String encodedPath) {
        path = encodedPath;
    }

    public void setPrepared(boolean prepared) {
        this.prepared = prepared;
    }

    /**
     * Makes the path that ffmpeg runs on from the source path.
     */
    public void prepare() {
        // A path that is already set is kept, so calling prepare twice doesn't encode again.
        if (path == null) {
            path = NativeWrapper.getInstance().encodePath(sourcePath);
        }
        prepared = true;
    }

    /**
     * path and prepared aren't saved, so a track read into a new object has no path until prepare
     * runs; the cached duration is saved to spare a new probe.
     */
    public void writeToBundle(Bundle bundle) {
        bundle.putInt("AudioTrack.id", id);
        bundle.putString("AudioTrack.sourcePath", sourcePath);
        bundle.putString("AudioTrack.title", title);
        bundle.putInt("AudioTrack.duration", duration);
    }

    public void readFromBundle(Bundle bundle) {
        id = bundle.getInt("AudioTrack.id", -1);
        sourcePath = bundle.getString("AudioTrack.sourcePath");
        title = bundle.getString("AudioTrack.title");
        // The -1 default makes getDuration probe again when no duration was saved.
        duration = bundle.getInt("AudioTrack.duration", -1);
    }
}
