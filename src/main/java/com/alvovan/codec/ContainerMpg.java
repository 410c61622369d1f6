/*
 * Describes the MPEG program stream container, proposing mpeg2video and mp2. It accepts mpeg1video
 * or mpeg2video with mp2, mp3, lossless or no audio.
 */
package com.alvovan.codec;

public class ContainerMpg implements ContainerFormat {

  @Override
  public String getVideoCodecName() {
    return "mpeg2video";
  }

  @Override
  public String getVideoCodecNameFor(int width, int height) {
    return "mpeg2video";
  }

  @Override
  public String getAudioCodecName(VideoCodec videoCodec, int audioChannelCount) {
    // The audio choice ignores both the video codec and the channel count.
    return "mp2";
  }

  @Override
  public boolean supportsAudioCodec(AudioCodec ac) {
    return (ac == null ||
        ac.isLossless() ||
        ac.getName().equals("mp2") ||
        ac.getName().equals("mp3"));
  }

  @Override
  public boolean isSameFormat(ContainerFormat cf) {
    return "mpg".equalsIgnoreCase(cf.getName());
  }

  @Override
  public boolean supportsVideoCodec(VideoCodec vc) {
    return (vc.getName().equals("mpeg2video") || vc.getName().equals("mpeg1video"));
  }

  @Override
  public String getName() {
    return "mpg";
  }

  @Override
  public String getExtension() {
    return "mpg";
  }

}
