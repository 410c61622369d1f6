/*
 * Describes the QuickTime output container: mpeg4 video at any size and aac audio. It accepts only
 * mpeg4 or h264 video, with aac, lossless or absent audio.
 */
package com.alvovan.codec;

public class ContainerMov implements ContainerFormat {

  @Override
  public String getVideoCodecName() {
    return "mpeg4";
  }

  @Override
  public String getVideoCodecNameFor(int width, int height) {
    return "mpeg4";
  }

  @Override
  public String getAudioCodecName(VideoCodec videoCodec, int audioChannelCount) {
    String audioCodecName = "aac";
    // Every branch yields aac, so neither the video codec nor the channel count changes the
    // result.
    if (videoCodec.getName().equals("h264")) {
      audioCodecName = "aac";
    } else if (videoCodec.getName().equals("mpeg4")) {
      audioCodecName = "aac";
    }
    return audioCodecName;
  }

  @Override
  public boolean supportsAudioCodec(AudioCodec ac) {
    // A null codec stands for a stream without audio and is accepted.
    return (ac == null || ac.isLossless() || ac.getName().equals("aac"));
  }

  @Override
  public boolean isSameFormat(ContainerFormat cf) {
    return "mov".equalsIgnoreCase(cf.getName());
  }

  @Override
  public boolean supportsVideoCodec(VideoCodec vc) {
    return (vc.getName().equals("mpeg4") ||
        vc.getName().equals("h264"));
  }

  @Override
  public String getName() {
    return "mov";
  }

  @Override
  public String getExtension() {
    return "mov";
  }
}
