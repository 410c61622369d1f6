package com.alvovan.codec;

/**
 * Defines supported video and audio codecs by MP4 format, stores logic of choosing suitable codecs
 * <pre>
 * MP4 Video:  any codec, MPEG-4 by default
 * MP4 Audio:  AAC
 * </pre>
 */
public class ContainerMp4 implements ContainerFormat {

  public String getVideoCodecName() {
    return "mpeg4";
  }

  public String getVideoCodecNameFor(int width, int height) {
    // The frame size is ignored.
    return "mpeg4";
  }

  public String getAudioCodecName(
    VideoCodec vc,
    int numAudioChannels) {
    return "aac"; // always AAC in MP4
  }

  public boolean supportsAudioCodec(AudioCodec audioCodec) {
    // Any audio codec passes, including null.
    return true;
  }

  @Override
  public boolean isSameFormat(ContainerFormat otherFormat) {
    if ("mp4".equalsIgnoreCase(otherFormat.getName())) {
      return true;
    }
    else {
      return false;
    }
  }

  @Override
  public boolean supportsVideoCodec(VideoCodec videoCodec) {
    // Any video codec passes.
    return true;
  }

  @Override
  public String getName() {
    return "mp4";
  }

  @Override
  public String getExtension() {
    // Unlike getName, this returns the literal "default" instead of an extension.
    return "default";
  }

}
