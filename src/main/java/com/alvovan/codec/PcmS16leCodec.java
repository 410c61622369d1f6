/*
 * Describes 16-bit signed PCM audio stored with a ".wav" extension; every input format is
 * accepted, and getSampleRate rounds rates up a fixed ladder.
 */
package com.alvovan.codec;

/**
 * Signed 16-bit little-endian The WAVE 16-bit format
 */
public class PcmS16leCodec implements AudioCodec {

  @Override
  public boolean supportsFormat(
    int sampleRate,
    ContainerFormat format,
    int channelCount) {
    // Because this is always true, FfmpegArgsBuilder keeps the input rate and never reaches
    // getSampleRate.
    return true;
  }

  @Override
  public int getSampleRate(
    int givenSampleRate,
    ContainerFormat format) {
    // The ladder is 11025, 16000, 22050, 32000, 44100, 48000 and 64000, then 96000 above 64000;
    // 12000 gives 16000 and 70000 gives 96000.
    int sampleRate = givenSampleRate;
    if (givenSampleRate <= 11025) {
      sampleRate = 11025;
    }
    else if (givenSampleRate <= 16000) {
      sampleRate = 16000;
    }
    else if (givenSampleRate <= 22050) {
      sampleRate = 22050;
    }
    else if (givenSampleRate <= 32000) {
      sampleRate = 32000;
    }
    else if (givenSampleRate <= 44100) {
      sampleRate = 44100;
    }
    else if (givenSampleRate <= 48000) {
      sampleRate = 48000;
    }
    else if (givenSampleRate <= 64000) {
      sampleRate = 64000;
    }
    else if (givenSampleRate > 64000) {
      sampleRate = 96000;
    }
    return sampleRate;
  }

  @Override
  public String getName() {
    return "pcm_s16le";
  }

  @Override
  public boolean isSameCodec(AudioCodec codec) {
    if (codec == null) {
      return false;
    }
    else {
      if ("pcm_s16le".equals(codec.getName())) {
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
    // True makes FfmpegArgsBuilder request two output channels with -ac 2 instead of one.
    return true;
  }

  @Override
  public int getQualityScale() {
    return 255;
  }

  @Override
  public String getExtension() {
    return ".wav";
  }
}
