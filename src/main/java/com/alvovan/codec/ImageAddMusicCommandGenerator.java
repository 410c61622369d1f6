/*
 * Builds an ffmpeg job that turns a still image into an MPEG-4 video set to a chosen range of an
 * audio track. The audio is input 0, trimmed if needed, and the looped image is input 1. The video
 * length is capped to the selected range, and the arguments are wrapped in a selected EditTask
 * whose output name is the image path and whose label is the target file.
 */
package com.alvovan.codec;

import com.alvovan.action.EditTask;
import com.alvovan.action.EditorState;
import com.alvovan.util.AppLog;
import com.alvovan.util.TimeFormat;
import com.alvovan.videokit.AudioTrack;
import com.alvovan.videokit.VideoKitStorage;

import java.util.LinkedList;
import java.util.List;

/**
 * ffmpeg command generator for Image with music task
 */
public class ImageAddMusicCommandGenerator {

    public EditorState generateAddMusicJob(String filePath,
                                           AudioTrack audioTrack,
                                           int startTimeMsec,
                                           int stopTimeMsec) {
        AppLog.debug("ImageAddMusicCommandGenerator.generateAddMusicAction");

        List<String> args = new LinkedList<>();
        EditTask editTask =
                new EditTask(200);

        args.add("ffmpeg"); // this is binary name
        // Prepared before getDuration is read in the cut check below.
        audioTrack.prepare();

        boolean doCut = false;
        // The 50 ms slack avoids a cut when the stop point is only at the track's end. For a 10000
        // ms track, a start of 0 and a stop of 9960 means no cut, while a stop of 9900 does cut.
        if ((startTimeMsec > 0) || (stopTimeMsec < audioTrack.getDuration() - 50)) {
            doCut = true;
        }

        // Options before the first -i apply only to the audio input.
        if (doCut) {
            args.add("-ss");
            args.add(TimeFormat.formatTime(startTimeMsec));
            args.add("-t");
            args.add(TimeFormat.formatTime(stopTimeMsec - startTimeMsec));
        }

        args.add("-i");
        args.add(audioTrack.path); // input audio file path
        // -loop 1 repeats the single image indefinitely, so the -t below is what ends the output.
        args.add("-loop");
        args.add("1");
        args.add("-f");
        args.add("image2");
        args.add("-i");
        args.add(filePath); // input image file path

        // The video comes from the image input (1) and the audio from the track (0).
        args.add("-map");
        args.add("1:v");
        args.add("-map");
        args.add("0:a");
        args.add("-ac");
        args.add("2");
        args.add("-vcodec");
        args.add("mpeg4");
        args.add("-r");
        args.add("30");
        args.add("-q:v");
        args.add("2");
        args.add("-acodec");
        args.add("aac");
        args.add("-q:a");
        args.add("255");

        // limit Video to the length of the selected audio range
        args.add("-t");
        // A range of 2000 to 7000 ms gives a 5 s video. This limit is applied even when no cut was
        // made above.
        args.add(TimeFormat.formatTime(stopTimeMsec - startTimeMsec));

        final String dirPath = VideoKitStorage.getInstance().getOutputDirectory() + "/";
        final String baseFilePath = dirPath + TimeFormat.getFileNameWithoutExtension(filePath);
        final String prefixFilePath = baseFilePath + "_";
        // The unique suffix lets repeated runs on the same image produce separate files in the
        // output directory.
        final String targetFilePath = prefixFilePath + TimeFormat.getUniqueSuffix() + ".mp4";

        args.add("-y"); // overwrite output Video
        args.add(targetFilePath);

        editTask.setSelected(true);
        editTask.setOutputName(filePath);
        editTask.setLabel(targetFilePath);
        editTask.setCommand(args.toArray(new String[args.size()]));

        // The EditTask is returned as an EditorState.
        return editTask;
    }
}
