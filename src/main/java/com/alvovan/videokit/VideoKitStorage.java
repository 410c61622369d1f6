/*
 * Gives the paths of the app's folders and creates each folder when its path is asked for. The
 * root is the app's external files folder, or its internal files folder when no external one is
 * available. Every getter resolves the root again, so two calls can return different roots.
 */
package com.alvovan.videokit;

import android.content.Context;

import com.alvovan.AlvovanApplication;

import java.io.File;

/**
 * The app's folders under its storage. Paths have no trailing "/", since callers add one.
 */
public class VideoKitStorage {

    private static VideoKitStorage instance = null;

    public static synchronized VideoKitStorage getInstance() {
        if (instance == null) {
            instance = new VideoKitStorage();
        }
        return instance;
    }

    public String getStoragePath() {
        Context context = AlvovanApplication.getContext();
        File root = context.getExternalFilesDir(null);
        // getExternalFilesDir returns null when shared storage isn't available, which is why there
        // is a fallback.
        return (root != null ? root : context.getFilesDir()).getAbsolutePath();
    }

    private String folder(String name) {
        File dir = new File(getStoragePath(), name);
        // The result of mkdirs is not checked: a folder that already exists is fine, and a failed
        // create still returns the path.
        dir.mkdirs();
        return dir.getAbsolutePath();
    }

    public String getOutputDirectory() {
        return folder("Output");
    }

    public String getTempDir() {
        return folder("Temp");
    }

    public String getThumbnailDir() {
        return folder("Thumbnails");
    }

    public String getLogDirectory() {
        return folder("Logs");
    }
}
