/*
 * Describes the Vorbis codec with no sample-rate limits: every format is accepted, the given rate
 * is returned unchanged, and output uses the ".ogg" extension.
 */
package com.alvovan.codec;

/**
 * Vorbis codec for OGG
 */
public class VorbisCodec implements AudioCodec {

  @Override
  public boolean supportsFormat(
    int sampleRate,
    ContainerFormat format,
    int channelCount) {
    return true;
  }

  @Override
  public int getSampleRate(
    int givenSampleRate,
    ContainerFormat format) {
    return givenSampleRate;
  }

  @Override
  public String getName() {
    return "vorbis";
  }

  @Override
  public boolean isSameCodec(AudioCodec codec) {
    if (codec == null) {
      return false;
    }
    else {
      if ("vorbis".equals(codec.getName())) {
        return true;
      }
      else {
        return false;
      }
    }
  }

  @Override
  public boolean isLossless() {
    return false;
  }

  @Override
  public boolean isVariableBitrate() {
    // True makes FfmpegArgsBuilder ask for two output channels, and the 255 below is then passed
    // as the -q:a quality value.
    return true;
  }

  @Override
  public int getQualityScale() {
    return 255;
  }

  @Override
  public String getExtension() {
    return ".ogg";
  }
}
