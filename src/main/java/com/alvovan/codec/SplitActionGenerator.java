/*
 * Builds a three-step action that cuts a span out of a video. One trim keeps 0 to
 * splitPositionMsec, another keeps splitSkipMsec to the end, and a merge joins the two pieces. The
 * pieces are registered as temporary files and described to the merge through MediaInfo objects
 * whose AVInfo is cached under generated ids. Progress weights are 0.3, 0.3 and 0.4 with offsets
 * 0, 30 and 60. No step adds to the media store, notifies or opens its result.
 */
package com.alvovan.codec;

import com.alvovan.action.EditTask;
import com.alvovan.action.EditorState;
import com.alvovan.action.ExportTaskGroup;
import com.alvovan.util.AppStorage;
import com.alvovan.util.OutputPathBuilder;
import com.alvovan.util.TimeFormat;
import com.alvovan.util.VideoInfoCache;
import com.alvovan.videokit.AVInfo;
import com.alvovan.videokit.MediaInfo;

import java.util.LinkedList;
import java.util.List;
import java.util.Vector;

public class SplitActionGenerator {

    public static EditorState createSplitAction(int splitPositionMsec,
            int splitSkipMsec, MediaInfo video, String name) {
        TrimCommandGenerator cmdGen = new TrimCommandGenerator();

        String fileExt = TimeFormat.getExtension(video.path);
        ContainerFormat container = ContainerFactory.createContainer(
                fileExt, video.getAVInfo());
        Vector<String> outPaths;
        // Two output paths are requested in the input's container format; index 0 takes the first
        // piece and index 1 the second.
        outPaths = OutputPathBuilder.generateOutputPaths(video.path,
                2, null, container.getName());

        // A 60 s video split at 20000 ms with a skip to 25000 ms gives pieces of 0 to 20 s and 25
        // to 60 s, so the merged result lacks 20 to 25 s.
        String[] split1Exec = cmdGen.buildTrimCommand(0, splitPositionMsec,
                video, outPaths.get(0));
        String[] split2Exec = cmdGen.buildTrimCommand(splitSkipMsec,
                video.getAVInfo().m_Duration, video, outPaths.get(1));
        EditTask split1Task = new EditTask(170);
        split1Task.setCommand(split1Exec);
        split1Task.setInputPath(video.path);
        split1Task.setAddToMediaStore(false);
        split1Task.setNotifyOnFinish(false);
        split1Task.setOpenResult(false);
        split1Task.setProgressMessage(name);
        split1Task.setOutputPath(outPaths.get(0));
        split1Task.setProgressWeight(0.3);
        split1Task.setProgressOffset(0);
        EditTask split2Task = new EditTask(170);
        split2Task.setCommand(split2Exec);
        split2Task.setInputPath(video.path);
        split2Task.setAddToMediaStore(false);
        split2Task.setNotifyOnFinish(false);
        split2Task.setOpenResult(false);
        split2Task.setProgressMessage(name);
        split2Task.setOutputPath(outPaths.get(1));
        split2Task.setProgressWeight(0.3);
        split2Task.setProgressOffset(30);

        // The source codec names, mapped from their ffmpeg names, are handed to the merge together
        // with the container.
        String vidCodecName = CodecNameMapper.fromFfmpegName(
                video.getAVInfo().m_VideoCodecName);
        VideoCodec videoCodec = VideoCodecFactory.forName(vidCodecName);

        String audCodecName = CodecNameMapper.fromFfmpegName(
                video.getAVInfo().m_AudioCodecName);
        AudioCodec audioCodec = AudioCodecFactory.getCodecByName(audCodecName);

        List<MediaInfo> slices = new LinkedList<MediaInfo>();
        MediaInfo temp_merge1 = new MediaInfo();
        temp_merge1.path = split1Task.getOutputPath();
        temp_merge1.setDuration(splitPositionMsec);

        // random negative id so the cached info of the temporary slices
        // does not collide with real media ids
        double rand = Math.random();
        // -Integer.MIN_VALUE is computed in int and overflows back to Integer.MIN_VALUE, so d lies
        // above -2147483648 and at most 0. For example, rand 0.5 gives -1073741824. The second
        // slice takes the next id.
        double d = rand * -Integer.MIN_VALUE;

        temp_merge1.id = (int) d;
        // Durations are written to clones of the source AVInfo. The second piece gets the full
        // duration minus splitSkipMsec, for example 60000 - 25000 = 35000.
        AVInfo avInfo1 = (video.getAVInfo().clone());
        avInfo1.m_Duration = (splitPositionMsec);
        VideoInfoCache.getInstance().put(temp_merge1.id, avInfo1);

        MediaInfo temp_merge2 = new MediaInfo();
        temp_merge2.path = split2Task.getOutputPath();
        temp_merge2.setDuration(video.getAVInfo().m_Duration - splitSkipMsec);

        temp_merge2.id = temp_merge1.id + 1;
        AVInfo avInfo2 = (video.getAVInfo().clone());
        avInfo2.m_Duration = (video.getAVInfo().m_Duration - splitSkipMsec);
        VideoInfoCache.getInstance().put(temp_merge2.id, avInfo2);

        slices.add(temp_merge1);
        slices.add(temp_merge2);

        EditorState merge = ActionBuilder.createMergeAction(
                slices, container, videoCodec, audioCodec,
                TimeFormat.getFileNameWithoutExtension(video.path));
        merge.setProgressWeight(0.4);
        merge.setProgressOffset(60);
        merge.setActionType(170);

        ExportTaskGroup editor = new ExportTaskGroup();
        editor.addTask(split1Task);
        editor.addTask(split2Task);
        editor.addTask(merge);
        editor.setInputPath(video.path);
        editor.setOutputPath(merge.getOutputPath());
        editor.setAddToMediaStore(false);
        editor.setNotifyOnFinish(false);
        editor.setOpenResult(false);
        editor.setProgressMessage(name);
        editor.setActionType(170);

        // Only the two trimmed pieces are registered as temporary; the merge output is the group's
        // result.
        AppStorage.getInstance().registerTempFile(split1Task.getOutputPath());
        AppStorage.getInstance().registerTempFile(split2Task.getOutputPath());

        return editor;
    }
}
