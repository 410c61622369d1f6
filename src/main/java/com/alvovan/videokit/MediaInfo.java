/*
 * Describes one media item and fetches its probe info lazily. The first getter call fills avInfo
 * from the cache or from a native probe, and the size and duration getters all go through
 * getAVInfo. A duration set with setDuration overrides the probed one. setAssigned stops any
 * lookup, so the value given to setAvInfo, even null, is what the getters see. path and id should
 * be set before the first getter call, since they decide which lookup is used.
 */
package com.alvovan.videokit;

import android.graphics.Bitmap;
import android.net.Uri;

import com.alvovan.ffmpeg.NativeWrapper;
import com.alvovan.util.AppLog;
import com.alvovan.util.VideoInfoCache;

/**
 * One video (or other media file) of the session: where it is, and its probe info.
 */
public class MediaInfo {
    public String path = null;
    public int id = -1;
    public int position = -1;
    public Uri uri = null;
    public String name = null;
    public String title = null;
    public Bitmap thumbnail = null;

    /**
     * Null until it is looked up. A failed probe leaves it null, so the lookup is tried again on
     * the next call.
     */
    private AVInfo avInfo = null;
    private boolean assigned = false;
    /**
     * -1 means not set; getDuration then falls back to the probe info.
     */
    private int duration = -1;
    private String extension = null;

    /**
     * The probe info: assigned, else cached by id, else probed from the file (and cached for
     * media store items, whose ids are positive).
     */
    public AVInfo getAVInfo() {
        // When assigned is set, a null avInfo stays null and the size and duration getters return
        // 0.
        if (avInfo == null && !assigned) {
            avInfo = VideoInfoCache.getInstance().get(id);
            if (avInfo == null && path != null) {
                avInfo = NativeWrapper.getInstance().getAVInfo(path);
                // Items with id -1 or 0 are not put in the cache, so another MediaInfo for the
                // same path probes the file again.
                if (avInfo != null && id > 0) {
                    VideoInfoCache.getInstance().put(id, avInfo);
                }
            }
        }
        return avInfo;
    }

    public void setAvInfo(AVInfo avInfo) {
        this.avInfo = avInfo;
    }

    /**
     * Assigned info is used as it is, and the file is not probed.
     */
    public void setAssigned(boolean assigned) {
        this.assigned = assigned;
    }

    public int getDuration() {
        // Only a negative value falls through, so a duration set to 0 is returned as 0. Without
        // probe info the result is also 0.
        if (duration >= 0) {
            return duration;
        }
        AVInfo info = getAVInfo();
        return info == null ? 0 : info.m_Duration;
    }

    public void setDuration(int duration) {
        this.duration = duration;
    }

    public int getWidth() {
        AVInfo info = getAVInfo();
        return info == null ? 0 : info.m_Width;
    }

    public int getHeight() {
        AVInfo info = getAVInfo();
        return info == null ? 0 : info.m_Height;
    }

    public void setExtension(String extension) {
        this.extension = extension;
    }

    /**
     * Media of the session carry the watermark rule; no item is exempt.
     */
    public boolean isWatermarkFree() {
        return false;
    }

    public String getInfoText() {
        AVInfo info = getAVInfo();
        return "id:" + id + " " + path + " " + (info == null ? "no info" : info.getInfoText());
    }

    public void printInfo(String tag) {
        AppLog.debug(tag + ": " + getInfoText());
    }
}
