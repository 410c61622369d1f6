package com.alvovan.codec;

import com.alvovan.util.AppStorage;
import com.alvovan.util.OutputPathBuilder;
import com.alvovan.util.TimeFormat;
import com.alvovan.videokit.MediaInfo;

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
        this.arguments.add(TimeFormat.formatTime(atTimeMsec));
        this.arguments.add("-i");
        this.arguments.add(mediaInfo.path);
        this.arguments.add("-map");
        this.arguments.add("0:v");
        this.arguments.add("-vframes");
        this.arguments.add("1");
        this.outputPath = OutputPathBuilder.buildFramePath(mediaInfo.path, AppStorage.getInstance().getCacheDir());
        this.arguments.add("-y");
        this.arguments.add(this.outputPath);

        return this.arguments.toArray(new String[this.arguments.size()]);
    }

}
