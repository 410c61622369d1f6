package com.alvovan.codec;

import com.alvovan.util.TimeFormat;
import com.alvovan.videokit.MediaInfo;
import com.alvovan.videokit.VideoKitStorage;

import java.util.LinkedList;
import java.util.List;

public class ThumbnailCommandGenerator2 {
    private List<String> args = null;
    private String outputPath = null;

    public ThumbnailCommandGenerator2() {
        this.args = new LinkedList<String>();
    }

    public String getOutputPath() {
        return this.outputPath;
    }


    public String[] buildThumbnailCommand(MediaInfo src,
            int scaleDivider, boolean inner) {
        this.args.clear();

        this.args.add("ffmpeg");
        this.args.add("-i");
        this.args.add(src.path);

        String filter = "scale=iw/" + scaleDivider;

        String yfilter = "" + 20;
        // With a divider of 4 this gives "thumbnail=20,scale=iw/4:ih/4": a representative frame
        // from each batch of 20, shrunk to a quarter per side.
        String filter2 = "thumbnail=" + yfilter + "," + filter
                + ":ih/" + scaleDivider;

        this.args.add("-vf");
        this.args.add(filter2);
        this.args.add("-vframes");
        this.args.add("1");
        this.args.add("-vsync");
        this.args.add("2");

        outputPath = VideoKitStorage.getInstance().getThumbnailDir();

        // inner writes to the temp directory instead of the thumbnail directory.
        if (inner) {
            outputPath = VideoKitStorage.getInstance().getTempDir();
        }

        String of = "";
        of += "/";
        of += TimeFormat.getFileNameWithoutExtension(src.path);
        of += ".png";
        // The file is named after the source's base name, so sources sharing a base name share one
        // thumbnail file.
        outputPath = outputPath + of;

        this.args.add("-y");
        this.args.add(outputPath);

        return args.toArray(new String[args.size()]);
    }

}
