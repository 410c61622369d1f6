/*
 * Fallback codec that AudioCodecFactory returns for null or unknown names; it accepts every
 * format, keeps the given sample rate and reports itself as lossless.
 */
package com.alvovan.codec;

/**
 * Audio Codec does not compress sound, pass data with no change
 */
public class NullAudioCodec implements AudioCodec {

  @Override
  public boolean supportsFormat(int sampleRate, ContainerFormat format, int channelCount) {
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
    return "AudioCodecNull";
  }

  @Override
  public boolean isSameCodec(AudioCodec codec) {
    if (codec == null) {
      return false;
    }
    else {
      if ("AudioCodecNull".equals(codec.getName())) {
        return true;
      }
      else {
        return false;
      }
    }
  }

  @Override
  public boolean isLossless() {
    // Being lossless makes the containers accept it, and makes FfmpegArgsBuilder take the output
    // extension from the requested codec name instead of ".wav".
    return true;
  }

  @Override
  public boolean isVariableBitrate() {
    return false;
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
