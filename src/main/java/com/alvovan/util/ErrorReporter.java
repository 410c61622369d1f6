/*
 * A lazily created singleton holding what a feedback report tells about the last export: the last
 * error, the inputs handed to the export, its output, and running counts of written and failed
 * files with the bytes written. ExportLauncher stores the inputs before starting an export, and
 * setLastVideoOut records each finished one. getFileIOStats turns the counts into one line of
 * text.
 */
package com.alvovan.util;

import android.os.Build;

import com.alvovan.videokit.AVInfo;
import com.alvovan.videokit.MediaInfo;

import java.util.Locale;

/**
 * Keeps what the feedback report tells of the last operation: its inputs, its output, the last
 * error, and counts of the files processed.
 */
public class ErrorReporter {

    private static ErrorReporter instance = null;
    private Throwable lastError = null;
    private AVInfo[] lastVideosIn = null;
    private MediaInfo lastVideoOut = null;
    private int filesWritten = 0;
    private int filesFailed = 0;
    private long bytesWritten = 0;

    public static synchronized ErrorReporter getInstance() {
        if (instance == null) {
            instance = new ErrorReporter();
        }
        return instance;
    }

    public void report(Throwable throwable) {
        lastError = throwable;
    }

    public Throwable getLastError() {
        return lastError;
    }

    public void setLastVideosIn(AVInfo[] videosIn) {
        lastVideosIn = videosIn;
    }

    public AVInfo[] getLastVideosIn() {
        return lastVideosIn;
    }

    /**
     * Records a finished export: its output (null when it failed) and the bytes it wrote.
     */
    public void setLastVideoOut(MediaInfo videoOut, long bytes) {
        // The last output is overwritten on failure too, so after a failed export getLastVideoOut
        // returns null while the earlier counts stay.
        lastVideoOut = videoOut;
        if (videoOut == null) {
            filesFailed++;
        } else {
            filesWritten++;
            bytesWritten += bytes;
        }
    }

    public MediaInfo getLastVideoOut() {
        return lastVideoOut;
    }

    public String getDeviceName() {
        return Build.MANUFACTURER + " " + Build.MODEL;
    }

    public String getFileIOStats(boolean withBytes) {
        // Locale.US keeps the digits plain; 3 written and 1 failed gives "FILE IO: written: 3
        // failed: 1", and withBytes appends " bytes: " and the total.
        String stats = String.format(Locale.US, "FILE IO: written: %d failed: %d", filesWritten, filesFailed);
        return withBytes ? stats + " bytes: " + bytesWritten : stats;
    }
}
