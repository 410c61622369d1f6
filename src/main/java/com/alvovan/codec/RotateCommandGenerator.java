/*
 * Builds an ffmpeg command that turns a video 90° clockwise with transpose=1 and sets video
 * quality 2. The output path comes from OutputPathBuilder with no directory or format given, and
 * is kept for getOutputPath.
 */
package com.alvovan.codec;

import com.alvovan.util.OutputPathBuilder;

import java.util.LinkedList;
import java.util.List;

public class RotateCommandGenerator {

    private List<String> arguments = null;
    private String outputPath = null;

    public RotateCommandGenerator() {
        this.arguments = new LinkedList<>();
    }

    public String getOutputPath() {
        return this.outputPath;
    }

    public String[] buildRotateCommand(String inputFile) {
        // The list is reused, so each build starts from empty.
        this.arguments.clear();
        this.arguments.add("ffmpeg");
        this.arguments.add("-i");
        this.arguments.add(inputFile);
        this.arguments.add("-vf");
        this.arguments.add("transpose=1");
        this.arguments.add("-q:v");
        this.arguments.add("2");
        // The output path is set before the -y flag and added last, as ffmpeg expects its output
        // argument at the end.
        this.outputPath = OutputPathBuilder.generateOutputPath(inputFile, null, null);
        this.arguments.add("-y");
        this.arguments.add(this.outputPath);

        return this.arguments.toArray(new String[this.arguments.size()]);
    }

}
