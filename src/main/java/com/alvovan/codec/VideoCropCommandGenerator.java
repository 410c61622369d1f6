/*
 * Builds one EditTask that crops a time range of a video into a new mp4 file. The ffmpeg arguments
 * seek to the start time before reading the input, crop to the given rectangle, re-encode video as
 * mpeg4 and audio as aac (copying audio that is already aac), and stop after the range's length.
 * The task keeps its input file, does not notify on finish or add to the media store, and shows
 * the preparing message while it runs.
 */
package com.alvovan.codec;

import android.app.Activity;
import android.graphics.Rect;

import com.alvovan.action.EditTask;
import com.alvovan.action.EditorState;
import com.alvovan.util.AppLog;
import com.alvovan.util.OutputPathBuilder;
import com.alvovan.util.TimeFormat;
import com.alvovan.videokit.MediaInfo;
import com.cutvideo.maker.setting.R;

import java.util.LinkedList;
import java.util.List;
import java.util.Locale;

public class VideoCropCommandGenerator {

  public static EditorState createCropAction(Activity context, MediaInfo mediaInfo, Rect cropRect, int startTimeMsec, int endTimeMsec) {
    AppLog.debug("VideoCropCommandGenerator.generateCropAction");

    List<String> args = new LinkedList<String>();
    args.clear();

    args.add("ffmpeg");
    // Placing -ss before -i makes ffmpeg seek in the input, so the later -t length counts from the
    // start time.
    args.add("-ss");
    args.add(TimeFormat.formatTime(startTimeMsec));

    args.add("-i");
    args.add(mediaInfo.path);
    args.add("-vf");

    // ffmpeg's crop filter takes width:height:x:y. For example, Rect(100, 50, 740, 530) gives
    // crop=640:480:100:50, and Locale.US keeps the digits ASCII.
    args.add(String.format(Locale.US, "crop=%d:%d:%d:%d", cropRect.width(), cropRect.height(), cropRect.left, cropRect.top));

    AudioCodec sourceAudioCodec = AudioCodecFactory.getCodecByName(CodecNameMapper.fromFfmpegName(
        mediaInfo.getAVInfo().m_AudioCodecName));
    ContainerFormat destinationFormat = ContainerFactory.createContainer("mp4", null);
    VideoCodec destinationCodec = VideoCodecFactory.forName("mpeg4");
    AudioCodec destinationAudioCodec = AudioCodecFactory.getCodecByName("aac");

    // A VideoCodecNull means no encoder was resolved, so the -vcodec, -q:v and -r flags are left
    // out.
    if (destinationCodec.getName().equals(VideoCodecNull.class.getSimpleName()) == false) {
      args.add("-vcodec");
      args.add(CodecNameMapper.toFfmpegEncoder(destinationCodec.getName()));
      args.add("-q:v");
      args.add(String.valueOf(destinationCodec.getQualityScale()));
      args.add("-r");
      // The frame rate is truncated; for example, 23.976 becomes 23, and any rate below 1 falls
      // back to 30.
      if ((int) mediaInfo.getAVInfo().m_FrameRate > 0) {
        args.add(String.valueOf((int) mediaInfo.getAVInfo().m_FrameRate));
      } else {
        args.add("30");
      }
    }

    // Audio that is already aac is stream-copied, so no -ar or -q:a flags are added.
    if (destinationAudioCodec.isSameCodec(sourceAudioCodec)) {
      args.add("-acodec");
      args.add("copy");
    } else {
      if (destinationAudioCodec.getName().equals("AudioCodecNull") == false) {
        args.add("-acodec");
        args.add(CodecNameMapper.toFfmpegEncoder(destinationAudioCodec.getName()));
        int destinationSampleRate = mediaInfo.getAVInfo().m_AudioSampleRate;
        // The source rate is kept when aac accepts it with this container and channel count;
        // otherwise aac's getSampleRate chooses the rate.
        if (!destinationAudioCodec.supportsFormat(destinationSampleRate, destinationFormat,
            mediaInfo.getAVInfo().getAudioChannelCount())) {
          args.add("-ar");
          args.add(String.valueOf(destinationAudioCodec.getSampleRate(destinationSampleRate, destinationFormat)));
        } else {
          args.add("-ar");
          args.add(String.valueOf(destinationSampleRate));
        }
        args.add("-q:a");
        args.add(String.valueOf(destinationAudioCodec.getQualityScale()));
        args.add("-async");
        args.add("1");
      }
    }
    args.add("-vsync");
    args.add("2");
    args.add("-t");
    // -t takes a length, not an end time: a start of 5000 ms and an end of 12000 ms give 7000 ms
    // of output. An end before the start gives a negative length.
    args.add(TimeFormat.formatTime(endTimeMsec - startTimeMsec));
    // The output path is derived from the source path with an mp4 extension, and -y overwrites any
    // existing file there.
    final String newFileName = OutputPathBuilder.generateOutputPath(mediaInfo.path, null, "mp4");
    args.add("-y");
    args.add(newFileName);

    EditTask task = new EditTask();
    task.setCommand(args.toArray(new String[args.size()]));
    task.setInputPath(mediaInfo.path);
    task.setOutputPath(newFileName);
    task.setNotifyOnFinish(false);
    task.setAddToMediaStore(false);
    task.setDeleteInput(false);
    task.setProcessType(13);
    task.setProgressMessage(context.getString(R.string.PREPARING));
    // The caller runs the returned task, and its output path is the new file name built above.
    return task;
  }

}
