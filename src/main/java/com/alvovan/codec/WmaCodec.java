/*
 * Describes the WMA audio codec, which accepts seven sample rates and maps any other rate up to
 * the next accepted one, with a fallback for rates above 48000.
 */
package com.alvovan.codec;

/**
 * Windows Media Audio Codec for WMA (Windows Media Audio) format
 */
public class WmaCodec implements AudioCodec {

  @Override
  public boolean supportsFormat(
    int sampleRate,
    ContainerFormat format,
    int channelCount) {
    // Seven rates from 8000 to 48000 are accepted. The container and channel count are ignored.
    boolean supports =
      (sampleRate == 8000)
        || (sampleRate == 11025)
        || (sampleRate == 22050)
        || (sampleRate == 44100)
        || (sampleRate == 16000)
        || (sampleRate == 32000)
        || (sampleRate == 48000);
    return supports;
  }

  @Override
  public int getSampleRate(
    int sampleRate,
    ContainerFormat format) {
    // The 44100 start value is what remains for rates above 48000, so 96000 gives 44100. Rates of
    // 8000 or less, including zero and negatives, give 8000, and 9000 gives 11025.
    int validSampleRate = 44100;
    if (sampleRate > 8000) {
      if (sampleRate <= 11025) {
        validSampleRate = 11025;
      }
      else if (sampleRate <= 16000) {
        validSampleRate = 16000;
      }
      else if (sampleRate <= 22050) {
        validSampleRate = 22050;
      }
      else if (sampleRate <= 32000) {
        validSampleRate = 32000;
      }
      else if (sampleRate <= 44100) {
        validSampleRate = 44100;
      }
      else if (sampleRate <= 48000) {
        validSampleRate = 48000;
      }
    }
    else {
      validSampleRate = 8000;
    }
    return validSampleRate;
  }


  @Override
  public String getName() {
    return "wma";
  }

  @Override
  public boolean isSameCodec(AudioCodec codec) {
    if (codec == null) {
      return false;
    }
    else {
      // The comparison is on the short name "wma", so an input FFMPEG reports as "wmapro" matches
      // once CodecNameMapper has turned it into "wma".
      if ("wma".equals(codec.getName())) {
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
    return ".wma";
  }
}
