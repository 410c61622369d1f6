package com.alvovan.codec;

/**
 * Audio-only container. It reports no real video codec and rejects every video codec.
 */
public class ContainerMp3 implements ContainerFormat {

  @Override
  public String getVideoCodecName() {
    return "VideoCodecNull";
  }

  @Override
  public String getVideoCodecNameFor(int width, int height) {
    return "VideoCodecNull";
  }

  @Override
  public String getAudioCodecName(VideoCodec videoCodec, int audioChannelCount) {
    return "mp3";
  }

  @Override
  public boolean supportsAudioCodec(AudioCodec ac) {
    // Null and mp3 audio pass, as null audio does in the other containers.
    return ac == null || ac.getName().equals("mp3");
  }

  @Override
  public boolean isSameFormat(ContainerFormat cf) {
    return "mp3".equalsIgnoreCase(cf.getName());
  }

  @Override
  public boolean supportsVideoCodec(VideoCodec vc) {
    // audio-only container, no video codec is supported
    return false;
  }

  @Override
  public String getName() {
    return "mp3";
  }

  @Override
  public String getExtension() {
    return "mp3";
  }

}
