/*
 * Describes the MP3 codec, whose sample-rate rules apply only inside an FLV container; in any
 * other container every rate is kept.
 */
package com.alvovan.codec;

/**
 * MP3 codec used as audio by several media formats
 */
public class Mp3Codec implements AudioCodec {

  @Override
  public boolean supportsFormat(
    int sampleRate,
    ContainerFormat format,
    int channelCount) {
    // format must be non-null because its name is read. FfmpegArgsBuilder handles MP3 with a fixed
    // 48000 Hz branch and does not call this.
    boolean supports;
    // for FLV
    if (format.getName().equalsIgnoreCase("flv")) {
      supports = (sampleRate == 11025) || (sampleRate == 22050) || (sampleRate == 44100);
    }
    else {
      supports = true;
    }
    return supports;
  }

  @Override
  public int getSampleRate(
    int givenSampleRate,
    ContainerFormat format) {
    // For FLV the rate rounds up to 11025, 22050 or 44100, so 16000 gives 22050 and 48000 falls to
    // 44100.
    int sampleRate = givenSampleRate;
    // for FLV
    if (format.getName().equalsIgnoreCase("flv")) {
      if (givenSampleRate <= 11025) {
        sampleRate = 11025;
      }
      else if (givenSampleRate <= 22050) {
        sampleRate = 22050;
      }
      else {
        sampleRate = 44100;
      }
    }
    return sampleRate;
  }

  @Override
  public String getName() {
    return "mp3";
  }

  @Override
  public boolean isSameCodec(AudioCodec codec) {
    if (codec == null) {
      return false;
    }
    else {
      if ("mp3".equals(codec.getName())) {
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
    return ".mp3";
  }
}
