/*
 * Splits a video at one time into two files. TrimCommandGenerator builds one trim from zero to the
 * split time and another from there to the probed duration, each command becomes an EditTask, and
 * both run inside an ExportTaskGroup that records the two output paths. Both halves keep the
 * source container's extension, and neither is added to the media store nor replaces the input.
 */
package com.alvovan.codec;

import com.alvovan.action.EditTask;
import com.alvovan.action.EditorState;
import com.alvovan.action.ExportTaskGroup;
import com.alvovan.util.OutputPathBuilder;
import com.alvovan.util.TimeFormat;
import com.alvovan.videokit.MediaInfo;

import java.util.Vector;

public class VideoSplitCommandGenerator {
  public static EditorState createSplitAction(
      int timeMillis, final MediaInfo mediaInfo, final String requestId) {

    TrimCommandGenerator ffmpegCmdGenerator = new TrimCommandGenerator();

    // The container must be non-null, because its name becomes the extension of both output paths.
    ContainerFormat containerFormat = ContainerFactory.createContainer(TimeFormat.getExtension(mediaInfo.path),
      mediaInfo.getAVInfo());

    // Both paths are requested in one call, so the two halves get separate names.
    Vector<String> outputPaths = OutputPathBuilder.generateOutputPaths(
      mediaInfo.path, 2, null, containerFormat.getName());

    // generate build command for trimming video - FIRST PART
    String[] command1 = ffmpegCmdGenerator.buildTrimCommand(
      0, timeMillis, mediaInfo, outputPaths.get(0));

    // generate build command for trimming video - SECOND PART
    int trackLen = mediaInfo.getAVInfo().m_Duration;
    String[] command2 = ffmpegCmdGenerator.buildTrimCommand(
      timeMillis, trackLen, mediaInfo, outputPaths.get(1));
    // build the split task
    final EditTask splitTask1 = new EditTask();
    splitTask1.setCommand(command1);
    splitTask1.setInputPath(mediaInfo.path);
    splitTask1.setAddToMediaStore(false);
    splitTask1.setDeleteInput(false);
    splitTask1.setNotifyOnFinish(false);
    splitTask1.setProgressMessage(requestId);
    splitTask1.setOutputPath(outputPaths.get(0));
    // Each task weighs 0.5 of the group's progress, and the second starts at offset 50, so
    // together they cover the full range in order.
    splitTask1.setProgressWeight(0.5);
    splitTask1.setProgressOffset(0);
    splitTask1.setActionType(220);

    // build the split task
    final EditTask splitTask2 = new EditTask();
    splitTask2.setCommand(command2);
    splitTask2.setInputPath(mediaInfo.path);
    splitTask2.setAddToMediaStore(false);
    splitTask2.setDeleteInput(false);
    splitTask2.setNotifyOnFinish(false);
    splitTask2.setProgressMessage(requestId);
    splitTask2.setOutputPath(outputPaths.get(1));
    splitTask2.setProgressWeight(0.5);
    splitTask2.setProgressOffset(50);
    splitTask2.setActionType(220);

    // create editor state object
    final ExportTaskGroup editorState = new ExportTaskGroup();
    // Tasks are added in order, so the first half is produced before the second.
    editorState.addTask(splitTask1);
    editorState.addTask(splitTask2);
    // The group reports the first half as its main output and the second half as its second output
    // path.
    editorState.setOutputPath(splitTask1.getOutputPath());
    editorState.setSecondOutputPath(splitTask2.getOutputPath());
    editorState.setAddToMediaStore(false);
    editorState.setDeleteInput(false);
    editorState.setNotifyOnFinish(false);
    editorState.setProgressMessage(requestId);
    editorState.setActionType(220);

    return editorState;
  }
}
