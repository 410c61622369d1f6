/*
 * Describes the FLV container, which accepts only the "flv" video codec and, apart from null or
 * lossless codecs, only MP3 audio.
 */
package com.alvovan.codec;

/**
 * Defines supported video and audio codecs by FLV format, stores logic of choosing suitable codecs
 * <pre>
 * FLV Video:  FLV1
 * FLV Audio:  MP3
 * </pre>
 */
public class ContainerFlv implements ContainerFormat {

  public String getVideoCodecName() {
    return "flv";
  }

  public String getVideoCodecNameFor(int width, int height) {
    return "flv";
  }

  public String getAudioCodecName(
    VideoCodec videoCodec,
    int numAudioChannels) {
    // MP3 is chosen whatever the video codec or channel count; Mp3Codec itself limits FLV to
    // 11025, 22050 and 44100 Hz.
    return "mp3";
  }

  public boolean supportsAudioCodec(AudioCodec audioCodec) {
    boolean supportsAudio;
    // A null or lossless codec such as NullAudioCodec is accepted without checking its name.
    if (audioCodec == null || audioCodec.isLossless()) {
      supportsAudio = true;
    }
    else if (audioCodec.getName().equals("mp3")) {
      // MP3
      supportsAudio = true;
    }
    else {
      supportsAudio = false;
    }
    return supportsAudio;
  }


  @Override
  public boolean isSameFormat(ContainerFormat otherFormat) {
    if ("flv".equalsIgnoreCase(otherFormat.getName())) {
      return true;
    }
    else {
      return false;
    }
  }

  @Override
  public boolean supportsVideoCodec(VideoCodec videoCodec) {
    boolean supports;
    // The match is case-sensitive, so "FLV" is rejected.
    if (videoCodec.getName().equals("flv")) {
      supports = true;
    }
    else {
      supports = false;
    }
    return supports;
  }

  @Override
  public String getName() {
    return "flv";
  }

  @Override
  public String getExtension() {
    return "flv";
  }

}
