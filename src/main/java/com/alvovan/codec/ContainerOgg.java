/*
 * Describes the Ogg container used for the ogg and ogv extensions, proposing theora video with
 * vorbis audio. It accepts only theora video with vorbis, lossless or no audio.
 */
package com.alvovan.codec;

public class ContainerOgg implements ContainerFormat {

  @Override
  public String getVideoCodecName() {
    return "theora";
  }

  @Override
  public String getVideoCodecNameFor(int width, int height) {
    return "theora";
  }

  @Override
  public String getAudioCodecName(VideoCodec videoCodec, int audioChannelCount) {
    return "vorbis";
  }

  @Override
  public boolean supportsAudioCodec(AudioCodec ac) {
    return (ac == null || ac.isLossless() || ac.getName().equals("vorbis"));
  }

  @Override
  public boolean isSameFormat(ContainerFormat cf) {
    // Both names count as the same format, though getName and getExtension report only ogg.
    return "ogg".equalsIgnoreCase(cf.getName()) ||
        "ogv".equalsIgnoreCase(cf.getName());
  }

  @Override
  public boolean supportsVideoCodec(VideoCodec vc) {
    return vc.getName().equals("theora");
  }

  @Override
  public String getName() {
    return "ogg";
  }

  @Override
  public String getExtension() {
    return "ogg";
  }
}
