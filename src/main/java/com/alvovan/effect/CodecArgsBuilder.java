/*
 * Returns the ffmpeg output options shared by the video effects: MPEG-4 video at 30 frames per
 * second with a quality scale from the mpeg4 codec object, plus AAC audio settings only when the
 * input reports at least one audio stream.
 */
package com.alvovan.effect;

import com.alvovan.codec.AudioCodecFactory;
import com.alvovan.codec.AudioCodec;
import com.alvovan.codec.ContainerFactory;
import com.alvovan.codec.ContainerFormat;
import com.alvovan.codec.VideoCodec;
import com.alvovan.codec.VideoCodecFactory;
import com.alvovan.videokit.MediaInfo;

import java.util.LinkedList;
import java.util.List;
import java.util.Locale;

public class CodecArgsBuilder {

  public static List<String> buildCodecArgs(MediaInfo mediaInfo, Effect effect, boolean x) {
    List<String> codecArgs = new LinkedList<>();
    ContainerFormat containerFormat = ContainerFactory.createContainer("mp4", null);
    AudioCodec audioCodec = AudioCodecFactory.getCodecByName("aac");
    VideoCodec videoCodec = VideoCodecFactory.forName("mpeg4");

    codecArgs.add("-vcodec");
    codecArgs.add("mpeg4");
    codecArgs.add("-q:v");
    // Locale.US keeps the number in ASCII digits whatever the device locale is.
    codecArgs.add(String.format(Locale.US, "%d", videoCodec.getQualityScale()));
    codecArgs.add("-r");
    codecArgs.add("30");

    // Audio options are skipped for a silent input; the sample rate comes from the AAC codec,
    // given the source rate and the mp4 container.
    if (mediaInfo.getAVInfo().m_NumOfAudioStreams > 0) {
      codecArgs.add("-acodec");
      codecArgs.add("aac");
      codecArgs.add("-q:a");
      codecArgs.add(String.format(Locale.US, "%d", audioCodec.getQualityScale()));
      codecArgs.add("-ar");
      codecArgs.add(String.format(Locale.US, "%d", audioCodec.getSampleRate(mediaInfo.getAVInfo().m_AudioSampleRate, containerFormat)));
    }
    return codecArgs;
  }
}
