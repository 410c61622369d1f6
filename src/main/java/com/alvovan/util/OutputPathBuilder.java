/*
 * Builds output paths from a source path by adding _1, _2 and so on to its base name, skipping
 * names that already exist on disk.
 */
package com.alvovan.util;

import java.io.File;
import java.util.Vector;

/**
 * New output paths that don't exist yet, named after a source path.
 */
public class OutputPathBuilder {

    /**
     * A new path in dir (or beside src when dir is null), with ext (no dot; src's own when null).
     */
    public static String generateOutputPath(String src, String dir, String ext) {
        return generateOutputPaths(src, 1, dir, ext).get(0);
    }

    public static Vector<String> generateOutputPaths(String src, int count, String dir, String ext) {
        String folder = dir != null ? dir : TimeFormat.getParentDir(src);
        String extension = ext != null ? ext : TimeFormat.getExtension(src);
        String base = folder + "/" + TimeFormat.getFileNameWithoutExtension(src);
        Vector<String> paths = new Vector<>();
        // The counter runs until count free names are found; for /v/clip.mp4 with clip_1.mp4
        // present, the first path is /v/clip_2.mp4. The existence check is the only reservation,
        // so two calls made before either file is written get the same path.
        for (int i = 1; paths.size() < count; i++) {
            // An empty extension gives a name with no dot.
            String path = base + "_" + i + (extension.isEmpty() ? "" : "." + extension);
            if (!new File(path).exists()) {
                paths.add(path);
            }
        }
        return paths;
    }

    /**
     * A new image path in dir for one still frame of src.
     */
    public static String buildFramePath(String src, String dir) {
        return generateOutputPath(src, dir, "jpg");
    }
}
