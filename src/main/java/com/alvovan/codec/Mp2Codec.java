/*
 * Describes the MP2 audio codec, which limits sample rates to five values and maps any other rate
 * to the nearest allowed one at or above it, capped at 48000.
 */
package com.alvovan.codec;

public class Mp2Codec implements AudioCodec {

  @Override
  public boolean supportsFormat(
    int sampleRate,
    ContainerFormat format,
    int channelCount) {
    // Only these five rates are accepted. The container and channel count are ignored.
    boolean supports =
      (sampleRate == 16000)
        || (sampleRate == 22050)
        || (sampleRate == 44100)
        || (sampleRate == 32000)
        || (sampleRate == 48000);
    return supports;
  }

  @Override
  public int getSampleRate(
    int givenSampleRate,
    ContainerFormat format) {
    // Rounds up: 8000 gives 16000, 24000 gives 32000, and anything above 44100, such as 96000,
    // gives 48000; 11025 is not a supported rate and so becomes 16000.
    int sampleRate = 16000;
    if (givenSampleRate <= 16000) {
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
    else if (givenSampleRate > 44100) {
      sampleRate = 48000;
    }
    return sampleRate;
  }

  @Override
  public String getName() {
    return "mp2";
  }

  @Override
  public boolean isSameCodec(AudioCodec codec) {
    if (codec == null) {
      return false;
    }
    else {
      // Matches by name only, so any codec reporting "mp2" counts as the same, and
      // FfmpegArgsBuilder can then copy the stream.
      if ("mp2".equals(codec.getName())) {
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
    return ".mp2";
  }
}
