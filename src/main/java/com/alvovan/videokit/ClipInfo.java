/*
 * Plain holder pairing a clip's path with its width, height and format, all set by the
 * constructor.
 */
package com.alvovan.videokit;

public class ClipInfo {
    public String path = null;
    public int width = -1;
    public int height = -1;
    public FormatInfo format = null;

    public ClipInfo(String path, int width, int height, FormatInfo format) {
        this.path = path;
        this.width = width;
        this.height = height;
        this.format = format;
    }
}
