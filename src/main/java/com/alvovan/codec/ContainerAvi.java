package com.alvovan.codec;

/**
 * Defines supported video and audio codecs by AVI format, stores logic of choosing suitable codecs
 * <pre>
 * AVI Video:  MPEG-4 or MJPEG
 * AVI Audio:  MP2, AC3 for more than 2 channels, PCM u8 for MJPEG
 * </pre>
 */
public class ContainerAvi implements ContainerFormat {

  public String getVideoCodecName() {
    return "mpeg4";
  }

  /**
   * Always mpeg4, whatever the frame size.
   */
  public String getVideoCodecNameFor(int width, int height) {
    return "mpeg4";
  }

  public String getAudioCodecName(
    VideoCodec selectedVideoCodec,
    int numAudioChannels) {
    String audioCodecName = "mp2";
    // mpeg4 with more than two channels gets AC3, and mpeg4 otherwise gets MP2. mjpeg gets 8-bit
    // PCM, and any other video codec falls back to MP2.
    if (selectedVideoCodec.getName().equals("mpeg4") && numAudioChannels > 2) {
      audioCodecName = "ac3";
    }
    else if (selectedVideoCodec.getName().equals("mpeg4")) {
      audioCodecName = "mp2";
    }
    else if (selectedVideoCodec.getName().equals("mjpeg")) {
      audioCodecName = "pcm_u8";
    }
    return audioCodecName;
  }

  public boolean supportsAudioCodec(AudioCodec audioCodec) {
    // Any audio codec is accepted, including null.
    return true;
  }

  @Override
  public boolean isSameFormat(ContainerFormat otherFormat) {
    if ("avi".equalsIgnoreCase(otherFormat.getName())) {
      return true;
    }
    else {
      return false;
    }
  }

  @Override
  public boolean supportsVideoCodec(VideoCodec videoCodec) {
    boolean supports;
    // Only mpeg4 and mjpeg video are accepted.
    if (videoCodec.getName().equals("mpeg4")
      || videoCodec.getName().equals("mjpeg")) {
      supports = true;
    }
    else {
      supports = false;
    }
    return supports;
  }

  @Override
  public String getName() {
    return "avi";
  }

  @Override
  public String getExtension() {
    return "avi";
  }

}
