/*
 * Builds ffmpeg argument arrays that turn or flip a video. generateCommand re-encodes to mpeg4
 * video and aac audio in an mp4 container with a transpose or flip filter, and adds a watermark
 * overlay unless premium is active. generateQuickRotateCommand copies both streams and only
 * rewrites the rotate tag. Both reuse one args list, which addInput clears, so an instance builds
 * one command at a time and getOutputPath reports the path of the latest finished one.
 */
package com.alvovan.codec;

import com.alvovan.util.AppLog;
import com.alvovan.util.OutputPathBuilder;
import com.alvovan.util.TimeFormat;
import com.alvovan.util.WatermarkUtil;
import com.alvovan.videokit.AppConfig;
import com.alvovan.videokit.MediaInfo;

import java.util.LinkedList;
import java.util.List;
import java.util.Locale;

public class TranscodeCommandGenerator {

  /**
   * Shared by every builder method. Each returned array is taken by toArray before the next call
   * clears this list.
   */
  private List<String> args = null;
  /**
   * Set only when a command is completed, so it keeps the previous path if generateCommand fails
   * its format check.
   */
  private String outputPath = null;

  public TranscodeCommandGenerator() {
    args = new LinkedList<String>();
  }

  private void addInput(MediaInfo srcMediaInfo) {
    // Must run first in each builder, because every other helper only appends to args.
    args.clear();

    args.add("ffmpeg");
    args.add("-i");
    args.add(srcMediaInfo.path);
  }

  /**
   * The watermark size follows the smaller side of the frame, which a turn does not change.
   */
  private void addRotateFilter(VideoTransform action, MediaInfo srcMediaInfo) {
    String rotatefilter = "";
    int h = srcMediaInfo.getHeight();
    int w = srcMediaInfo.getWidth();
    // transpose=1 turns clockwise, transpose=2 turns counter-clockwise, and a half turn is both
    // flips. Any other transform leaves the chain empty.
    if (action == VideoTransform.ROTATE_90CW) {
      rotatefilter = "transpose=1";
    } else if (action == VideoTransform.ROTATE_90CCW) {
      rotatefilter = "transpose=2";
    } else if (action == VideoTransform.ROTATE_180) {
      rotatefilter = "hflip,vflip";
    } else if (action == VideoTransform.FLIP_HORIZONTAL) {
      rotatefilter = "hflip";
    } else if (action == VideoTransform.FLIP_VERTICAL) {
      rotatefilter = "vflip";
    }

    if (AppConfig.isPremiumActive()) {
      args.add("-vf");
      args.add(rotatefilter);
    } else {
      String watermarkPath = WatermarkUtil.getWatermarkPath(Math.min(w, h));

      if (watermarkPath != null) {
        // The graph loads the watermark as its own input, runs the turn on [in], then places the
        // watermark 10 pixels in from the right and bottom edges of the turned frame.
        String overlay = "movie=" + watermarkPath;
        overlay += " [watermark]; [in] ";
        overlay += rotatefilter;
        overlay += "[rotated], [rotated][watermark] overlay=main_w-overlay_w-10:main_h-overlay_h-10 [out]";
        args.add("-vf");
        args.add(overlay);
      } else {
        // Without a watermark file the plain turn filter is still added, so the job continues
        // without the overlay.
        AppLog.error("TranscodeCommandGenerator.generateTranscodeCommand, watermarkPath is NULL!");
        args.add("-vf");
        args.add(rotatefilter);
      }
    }
  }

  public String getOutputPath() {
    return outputPath;
  }

  public String[] generateCommand(final MediaInfo srcMediaInfo, final VideoTransform action, boolean deviceCompatible) {
    String[] finalCommand = null;

    // Order matters: addInput resets args, and the -vf filter must follow the input and precede
    // the codec flags.
    addInput(srcMediaInfo);
    addRotateFilter(action, srcMediaInfo);

    final VideoCodec sourceVideoCodec = VideoCodecFactory.forName(CodecNameMapper.fromFfmpegName(
        srcMediaInfo.getAVInfo().m_VideoCodecName));
    // Only the source audio codec is used below, to decide whether the audio can be stream-copied.
    final AudioCodec sourceAudioCodec = AudioCodecFactory.getCodecByName(CodecNameMapper.fromFfmpegName(
        srcMediaInfo.getAVInfo().m_AudioCodecName));
    final ContainerFormat sourceFormat = ContainerFactory.createContainer(TimeFormat.getExtension(srcMediaInfo.path),
        srcMediaInfo.getAVInfo());

    final ContainerFormat destFormat = ContainerFactory.createContainer("mp4", null);
    final VideoCodec destVideoCodec = VideoCodecFactory.forName("mpeg4");
    final AudioCodec destAudioCodec = AudioCodecFactory.getCodecByName("aac");

    // If the mp4 container or the mpeg4 codec cannot be created, the method logs and returns null,
    // so callers must check the result.
    if (destFormat != null && destVideoCodec != null) {
      // A VideoCodecNull, whose name equals its class name, means no encoder was resolved, so no
      // video codec flags are written.
      if (destVideoCodec.getName().equals(VideoCodecNull.class.getSimpleName()) == false) {
        args.add("-vcodec");
        args.add(CodecNameMapper.toFfmpegEncoder(destVideoCodec.getName()));
        args.add("-q:v");
        args.add(String.valueOf(destVideoCodec.getQualityScale()));
        args.add("-r");
        // The frame rate is truncated to an int. For example, 29.97 becomes 29, and any rate below
        // 1 falls back to 30.
        if ((int) srcMediaInfo.getAVInfo().m_FrameRate > 0) {
          args.add(String.valueOf((int) srcMediaInfo.getAVInfo().m_FrameRate));
        } else {
          args.add("30");
        }
      }

      // Source audio that is already aac is copied unchanged, which skips the resampling and
      // quality flags.
      if (destAudioCodec.isSameCodec(sourceAudioCodec)) {
        args.add("-acodec");
        args.add("copy");
      } else {
        if (destAudioCodec.getName().equals("AudioCodecNull") == false) {
          args.add("-acodec");
          args.add(CodecNameMapper.toFfmpegEncoder(destAudioCodec.getName()));
          int dstSampleRate = srcMediaInfo.getAVInfo().m_AudioSampleRate;
          // The source rate is kept when aac accepts it with this container and channel count.
          // Otherwise the codec's own getSampleRate picks the rate.
          if (!destAudioCodec.supportsFormat(dstSampleRate, destFormat,
              srcMediaInfo.getAVInfo().getAudioChannelCount())) {
            args.add("-ar");
            args.add(String.valueOf(destAudioCodec.getSampleRate(dstSampleRate, destFormat)));
          } else {
            args.add("-ar");
            args.add(String.valueOf(dstSampleRate));
          }

          args.add("-q:a");
          args.add(String.valueOf(destAudioCodec.getQualityScale()));
          args.add("-async");
          args.add("1");
        }
      }
      args.add("-vsync");
      args.add("2");

      // The output name is derived from the source path with an mp4 extension, and -y lets ffmpeg
      // overwrite an existing file there.
      outputPath = OutputPathBuilder.generateOutputPath(srcMediaInfo.path, null, "mp4");
      args.add("-y");
      args.add(outputPath);
      finalCommand = args.toArray(new String[args.size()]);
    } else {
      AppLog.error("RotateCommandGenerator.generateRotateCommand - Format not supported error!");
    }

    return finalCommand;
  }

  public String[] generateQuickRotateCommand(MediaInfo srcMediaInfo, VideoTransform rotateAction,
                                             boolean replaceInput) {
    addInput(srcMediaInfo);
    addRotationMetadata(srcMediaInfo, rotateAction);

    // Both streams are copied, so only the rotation tag changes and nothing is re-encoded.
    args.add("-vcodec");
    args.add("copy");
    args.add("-acodec");
    args.add("copy");

    outputPath = OutputPathBuilder.generateOutputPath(srcMediaInfo.path, null, null);
    args.add(outputPath);

    return args.toArray(new String[args.size()]);
  }

  private void addRotationMetadata(final MediaInfo srcMediaInfo, VideoTransform rotateAction) {
    // An untagged video gets the absolute angle of the turn: a clockwise turn is written as 90 and
    // a counter-clockwise turn as 270.
    if (srcMediaInfo.getAVInfo().m_RotationAngle == 0) {
      if (rotateAction == VideoTransform.ROTATE_90CW) {
        args.add("-metadata:s:v:0");
        args.add("rotate=90");
      } else if (rotateAction == VideoTransform.ROTATE_90CCW) {
        args.add("-metadata:s:v:0");
        args.add("rotate=270");
      } else if (rotateAction == VideoTransform.ROTATE_180) {
        args.add("-metadata:s:v:0");
        args.add("rotate=180");
      } else {
        // Flips and other transforms add no metadata here, so the copy keeps its original
        // orientation.
        AppLog.warn("RotateCommandGenerator.addQuickRotateAction, unknown rotate action!");
      }
    } else {
      // An existing tag is increased and then wrapped into 0–359. For example, a 270 tag turned
      // 180 gives 450 % 360 = 90, while a flip rewrites the old angle unchanged.
      int angle = srcMediaInfo.getAVInfo().m_RotationAngle;
      if (rotateAction == VideoTransform.ROTATE_90CW) {
        angle += 90;
      } else if (rotateAction == VideoTransform.ROTATE_90CCW) {
        angle += 270;
      } else if (rotateAction == VideoTransform.ROTATE_180) {
        angle += 180;
      }
      args.add("-metadata:s:v:0");
      // Locale.US keeps the digits ASCII whatever the device locale is.
      args.add(String.format(Locale.US, "rotate=%d", angle % 360));
    }
  }
}
