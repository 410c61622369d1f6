/*
 * FLAC audio codec description used when FFMPEG arguments are built: it accepts any input format,
 * rounds rates up a fixed ladder, and names output files with ".flac".
 */
package com.alvovan.codec;

/**
 * FLAC codec
 */
public class FlacCodec implements AudioCodec {

  @Override
  public boolean supportsFormat(
    int sampleRate,
    ContainerFormat format,
    int channelCount) {
    // Every sample rate, container and channel count is accepted, so FfmpegArgsBuilder keeps the input
    // rate for FLAC and never calls getSampleRate.
    return true;
  }

  @Override
  public int getSampleRate(
    int givenSampleRate,
    ContainerFormat format) {
    // Rounds up to the next ladder rate from 11025 to 64000, and anything above 64000 becomes
    // 96000; for example, 40000 gives 44100 and 8000 gives 11025.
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
    return "flac";
  }

  @Override
  public boolean isSameCodec(AudioCodec codec) {
    if (codec == null) {
      return false;
    }
    else {
      if ("flac".equals(codec.getName())) {
        return true;
      }
      else {
        return false;
      }
    }
  }

  @Override
  public boolean isLossless() {
    // Returning false makes FfmpegArgsBuilder and the containers treat it as lossy, so the output
    // extension comes from getExtension and containers check its name.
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
    return ".flac";
  }
}
