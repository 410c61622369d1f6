/*
 * Describes unsigned 8-bit PCM audio, the codec ContainerAvi chooses for MJPEG video; it accepts
 * every input format and names output with ".wav".
 */
package com.alvovan.codec;

/**
 * All 8-bit PCM formats are unsigned, only one little-endian 8-bit format exists. It is the
 * WAVE 8-bit format.
 */
public class PcmU8Codec implements AudioCodec {

  @Override
  public boolean supportsFormat(
    int sampleRate,
    ContainerFormat format,
    int channelCount) {
    // Always true, so when FFMPEG arguments are built the input sample rate is passed through and
    // getSampleRate is not consulted.
    return true;
  }

  @Override
  public int getSampleRate(
    int givenSampleRate,
    ContainerFormat format) {
    // Rates round up to the next ladder value, and anything above 64000 becomes 96000; 22050 stays
    // 22050, while 22051 becomes 32000.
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
    return "pcm_u8";
  }

  @Override
  public boolean isSameCodec(AudioCodec codec) {
    if (codec == null) {
      return false;
    }
    else {
      // Matches on the name alone, so an input reported as "pcm_u8" lets FfmpegArgsBuilder copy
      // the stream unchanged.
      if ("pcm_u8".equals(codec.getName())) {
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
