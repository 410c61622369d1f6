/*
 * Builds ffmpeg commands for single-image thumbnails, in two ways. One takes the frame at a given
 * time into the cache directory. The other has ffmpeg pick a representative frame, scale it down
 * and write a PNG to the thumbnail or temp directory. Both reuse one argument list and record the
 * output path for getOutputPath.
 */
package com.alvovan.codec;

import com.alvovan.util.AppStorage;
import com.alvovan.util.OutputPathBuilder;
import com.alvovan.util.TimeFormat;
import com.alvovan.videokit.MediaInfo;
import com.alvovan.videokit.VideoKitStorage;

import java.util.LinkedList;
import java.util.List;

public class ThumbnailCommandGenerator {

    private List<String> arguments = null;
    private String outputPath = null;

    public ThumbnailCommandGenerator() {
        this.arguments = new LinkedList<>();
    }

    public String getOutputPath() {
        return this.outputPath;
    }

    public String[] buildThumbnailCommand(int atTimeMsec, MediaInfo mediaInfo) {
        this.arguments.clear();
        this.arguments.add("ffmpeg");
        this.arguments.add("-ss");
        // -ss before -i seeks the input, so only the frame at that time is decoded.
        this.arguments.add(TimeFormat.formatTime(atTimeMsec));
        this.arguments.add("-i");
        this.arguments.add(mediaInfo.path);
        this.arguments.add("-map");
        this.arguments.add("0:v");
        this.arguments.add("-vframes");
        this.arguments.add("1");
        // The frame path is built from the source path inside the cache directory.
        this.outputPath = OutputPathBuilder.buildFramePath(mediaInfo.path, AppStorage.getInstance().getCacheDir());
        this.arguments.add("-y");
        this.arguments.add(this.outputPath);

        return this.arguments.toArray(new String[this.arguments.size()]);
    }

    /**
     * This overload has no time position: the thumbnail filter chooses the frame.
     */
    public String[] buildThumbnailCommand(MediaInfo src,
            int scaleDivider, boolean inner) {
        this.arguments.clear();

        this.arguments.add("ffmpeg");
        this.arguments.add("-i");
        this.arguments.add(src.path);

        String filter = "scale=iw/" + scaleDivider;

        // With a divider of 4 this gives "thumbnail=20,scale=iw/4:ih/4": a representative frame
        // from each batch of 20, shrunk to a quarter per side.
        String videoFilter = "thumbnail=20," + filter
                + ":ih/" + scaleDivider;

        this.arguments.add("-vf");
        this.arguments.add(videoFilter);
        this.arguments.add("-vframes");
        this.arguments.add("1");
        this.arguments.add("-vsync");
        // -vsync 2 passes frames through with their timestamps and does not duplicate them.
        this.arguments.add("2");

        outputPath = VideoKitStorage.getInstance().getThumbnailDir();

        // inner writes to the temp directory instead of the thumbnail directory.
        if (inner) {
            outputPath = VideoKitStorage.getInstance().getTempDir();
        }

        String fileName = "";
        fileName += "/";
        fileName += TimeFormat.getFileNameWithoutExtension(src.path);
        fileName += ".png";
        // The file is named after the source's base name, so sources sharing a base name share one
        // thumbnail file.
        outputPath = outputPath + fileName;

        this.arguments.add("-y");
        this.arguments.add(outputPath);

        return arguments.toArray(new String[arguments.size()]);
    }

}
