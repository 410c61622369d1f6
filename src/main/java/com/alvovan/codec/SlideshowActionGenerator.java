/*
 * Builds the ExportTaskGroup for a slideshow: one task per image extracts a scaled still frame,
 * then a final task encodes those frames with optional music into one video. One
 * SlideshowCommandGenerator serves every command, because the slideshow command reads frames from
 * the names that same instance gave the extraction tasks. Frame tasks share 25% of progress, and
 * the final task takes the remaining 75% from offset 25.
 */
package com.alvovan.codec;

import com.alvovan.action.EditTask;
import com.alvovan.action.ExportTaskGroup;
import com.alvovan.videokit.AudioTrack;
import com.alvovan.videokit.ImageItem;

import java.util.List;

public class SlideshowActionGenerator {

    private String outputPath = null;

    public ExportTaskGroup createSlideshowAction(List<ImageItem> imageList,
            String name,
            int width,
            int height,
            AudioTrack music,
            int trimStart,
            int trimEnd,
            int slideDuration) {
        SlideshowCommandGenerator cmdGenerator = new SlideshowCommandGenerator();

        // Starts at 1, so the frames are named 001.jpg, 002.jpg and so on.
        int frameIndex = 1;

        ExportTaskGroup result = new ExportTaskGroup();
        result.setActionType(90);

        int percentComplete = 0;

        for (int i = 0; i < imageList.size(); i++) {
            ImageItem img = imageList.get(i);

            EditTask extractImgTask = new EditTask(80);

            double TotalPower = 0.25;

            // With four images each frame task weighs 0.0625, and the offsets advance by
            // round(6.25) = 6: 0, 6, 12, 18.
            double taskPower = TotalPower / imageList.size();
            String[] frameCommand = cmdGenerator
                    .buildFrameExtractCommand(img,
                            frameIndex++, width, height);
            extractImgTask.setCommand(frameCommand);
            extractImgTask.setProgressWeight(taskPower);
            extractImgTask.setProgressOffset(percentComplete);
            extractImgTask.setOutputPath(cmdGenerator.getOutputPath());

            result.addTask(extractImgTask);

            percentComplete = percentComplete
                    + (int) Math.round(100.0 * taskPower);
        }

        // last: create slideshow
        EditTask slideshowTask = new EditTask(90);

        String[] slideCommand = cmdGenerator
                .buildSlideshowCommand(music, imageList.size(),
                        trimStart, trimEnd, slideDuration);
        slideshowTask.setCommand(slideCommand);
        slideshowTask.setProgressWeight(0.75);
        slideshowTask.setProgressOffset(25);
        this.outputPath = cmdGenerator.getOutputPath();
        slideshowTask.setOutputPath(this.outputPath);

        result.addTask(slideshowTask);
        result.setOutputPath(this.outputPath);

        return result;
    }
}
