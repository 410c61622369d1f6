/*
 * Turns a list of images into an ExportTaskGroup. One task per image renders that image as a short
 * clip, and a last task joins every clip with the music track into one slideshow. A single
 * ImageToVideoCommandGenerator builds all commands, and its getOutputPath is read straight after
 * each build call, so that read must stay after the call it belongs to. The image tasks share 90%
 * of the progress bar, and the slideshow task takes the last 10% from offset 90.
 */
package com.alvovan.codec;

import com.alvovan.action.EditTask;
import com.alvovan.action.ExportTaskGroup;
import com.alvovan.videokit.AudioTrack;
import com.alvovan.videokit.ImageItem;

import java.util.LinkedList;
import java.util.List;

public class ClipMergeActionGenerator {
    /**
     * Path of the finished slideshow from the last createClipMergeAction call; null until one has
     * run.
     */
    private String outputPath = null;

    public ExportTaskGroup createClipMergeAction(List<ImageItem> imageList,
            int width, int height, AudioTrack music,
            int trimStart, int trimEnd, int slideDuration, int outputQuality) {
        ImageToVideoCommandGenerator cmdGenerator = new ImageToVideoCommandGenerator();

        ExportTaskGroup editorState = new ExportTaskGroup();

        double TotalPower = (0.90);
        // With three images each clip weighs 0.3 and the offsets run 0, 30, 60. With seven images,
        // 0.9/7 gives 12.857, which rounds to 13 per step, so the offsets run 0 to 78.
        double taskPower = TotalPower / imageList.size();

        int percentComplete = 0;

        List<String> imagePaths = new LinkedList<String>();

        for (int i = 0; i < imageList.size(); i++) {
            ImageItem img = imageList.get(i);

            EditTask extractImgTask = new EditTask();

            final boolean slideMakerOrSpeedChanged = true;

            String[] clipCommand = cmdGenerator.buildImageVideoCommand(
                    img,
                    width,
                    height,
                    slideDuration,
                    outputQuality,
                    slideMakerOrSpeedChanged);

            extractImgTask.setCommand(clipCommand);
            extractImgTask.setProgressWeight(taskPower);
            extractImgTask.setProgressOffset(percentComplete);
            extractImgTask.setOutputPath(cmdGenerator.getOutputPath());
            imagePaths.add(cmdGenerator.getOutputPath());

            editorState.addTask(extractImgTask);

            percentComplete = percentComplete
                    + (int) Math.round(100.0 * taskPower);
        }

        // last: create slideshow
        EditTask slideshowTask = new EditTask();

        String[] slideCommand = cmdGenerator
                .buildSlideMakerCommand(
                        imagePaths,
                        music,
                        slideDuration,
                        trimStart,
                        trimEnd
                );
        slideshowTask.setCommand(slideCommand);
        slideshowTask.setProgressWeight(0.1);
        slideshowTask.setProgressOffset(90);

        this.outputPath = cmdGenerator.getOutputPath();
        slideshowTask.setOutputPath(this.outputPath);

        editorState.addTask(slideshowTask);
        editorState.setOutputPath(this.outputPath);

        return editorState;
    }
}
