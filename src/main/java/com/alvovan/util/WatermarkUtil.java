/*
 * Gives a file path for the watermark image that suits the frame size, copying the image from
 * assets into the cache folder the first time and reusing that copy afterwards.
 */
package com.alvovan.util;

import com.alvovan.AlvovanApplication;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * The watermark picture for a frame size, copied from the app's assets to the cache folder.
 */
public class WatermarkUtil {

    /**
     * The watermark for a frame whose smaller side is minSide (the small one below 480 px), or
     * null when there is none.
     */
    public static String getWatermarkPath(int minSide) {
        // A 720x480 frame has a smaller side of 480, so it gets the large image; 640x360 gets the
        // small one.
        String name = minSide < 480 ? "watermark_small.png" : "watermark_large.png";
        File file = new File(AppStorage.getInstance().getCacheDir(), name);
        if (!file.exists()) {
            try (InputStream in = AlvovanApplication.getContext().getAssets().open(name);
                 OutputStream out = new FileOutputStream(file)) {
                byte[] buffer = new byte[8192];
                for (int n; (n = in.read(buffer)) > 0; ) {
                    out.write(buffer, 0, n);
                }
            } catch (Exception e) {
                AppLog.error("WatermarkUtil.getWatermarkPath, exception: " + e.toString());
                return null;
            }
        }
        return file.getAbsolutePath();
    }
}
