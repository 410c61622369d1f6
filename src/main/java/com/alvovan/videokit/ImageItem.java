/*
 * Describes one picture of the session and reads its pixel size lazily from the file on first
 * request.
 */
package com.alvovan.videokit;

import android.graphics.BitmapFactory;

/**
 * One picture of the session.
 */
public class ImageItem {
    public String path = null;
    public int id = -1;
    public int orientation = 0;
    public String description = null;

    private int width = -1;
    private int height = -1;

    /**
     * Only the image bounds are decoded, not the pixels. -1 marks an unread size; a failed decode
     * is stored as 0 and is not tried again.
     */
    private void readSize() {
        if (width < 0) {
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inJustDecodeBounds = true;
            BitmapFactory.decodeFile(path, options);
            width = Math.max(options.outWidth, 0);
            height = Math.max(options.outHeight, 0);
        }
    }

    public int getWidth() {
        readSize();
        return width;
    }

    public int getHeight() {
        readSize();
        return height;
    }

    public boolean isWatermarkFree() {
        return false;
    }
}
