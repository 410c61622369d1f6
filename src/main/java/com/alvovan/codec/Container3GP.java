/*
 * Describes the 3GP container: the video and audio codecs it accepts, and how to pick them from
 * the frame size and the video codec already chosen. Unlike 3G2, it prefers mpeg4 over h264 when
 * H.263 cannot handle the size, and it takes the audio channel count into account for H.263.
 */
package com.alvovan.codec;

import com.alvovan.util.AppLog;
import com.alvovan.videokit.AppConfig;

/**
 * Defines supported video and audio codecs by 3GPP format, stores logic of choosing suitable
 * codecs and validation
 * 3GP Video:  MPEG-4 Part 2 or H.263 or H.264 AVC
 * 3GP Audio:  AMR-NB or AAC
 */
public class Container3GP implements ContainerFormat {

  @Override
  public String getVideoCodecName() {
    return "mpeg4";
  }

  @Override
  public String getVideoCodecNameFor(int width, int height) {
    // The candidate order is h263, mpeg4, h264; the first whose supportsSize accepts width and
    // height is used, and "mpeg4" is returned when none does.
    String codecName = "mpeg4";
    // check H263
    boolean sizeOk = false;
    VideoCodec vc = VideoCodecFactory.forName("h263");
    if (vc.supportsSize(width, height)) {
      codecName = vc.getName();
      sizeOk = true;
    }
    // check MPEG4
    if (!sizeOk) {
      if (AppConfig.debugLog) {
        AppLog.debug("Container3GP.getSuitableVideoCodecNameForSize - MPEG4");
      }
      vc = VideoCodecFactory.forName("mpeg4");
      if (vc.supportsSize(width, height)) {
        codecName = vc.getName();
        sizeOk = true;
      }
    }
    // check h264
    if (!sizeOk) {
      if (AppConfig.debugLog) {
        AppLog.debug("Container3GP.getSuitableVideoCodecNameForSize - H264");
      }
      vc = VideoCodecFactory.forName("h264");
      if (vc.supportsSize(width, height)) {
        codecName = vc.getName();
        sizeOk = true;
      }
    }
    return codecName;
  }


  @Override
  public String getAudioCodecName(
    VideoCodec selectedVideoCodec,
    int numAudioChannels) {
    // AMR for mono H263, AAC otherwise
    String audioCodecName = "aac";
    // With h263, a mono source gets "amr" and two or more channels get "aac"; a count of zero or
    // less keeps the "aac" default, as does any video codec not named here.
    if (selectedVideoCodec.getName().equals("h263")) {
      if (numAudioChannels == 1) {
        audioCodecName = "amr";
      }
      else {
        if (numAudioChannels > 1) {
          audioCodecName = "aac";
        }
      }
    }
    else if (selectedVideoCodec.getName().equals("h264")) {
      audioCodecName = "aac";
    }
    else if (selectedVideoCodec.getName().equals("mpeg4")) {
      audioCodecName = "aac";
    }
    return audioCodecName;
  }

  @Override
  public boolean supportsAudioCodec(AudioCodec audioCodec) {
    boolean supportsAudio;
    // Null and lossless codecs are accepted without a name check, so the NullAudioCodec fallback
    // from AudioCodecFactory passes.
    if (audioCodec == null || audioCodec.isLossless()) {
      supportsAudio = true;
    }
    else if (audioCodec.getName().equals("amr") || audioCodec.getName().equals("aac")) {
      supportsAudio = true;
    }
    else {
      supportsAudio = false;
    }
    return supportsAudio;
  }

  @Override
  public boolean isSameFormat(ContainerFormat otherFormat) {
    // Both "3gp" and "3gpp" count as this format, ignoring case.
    if ("3gp".equalsIgnoreCase(otherFormat.getName())
      || "3gpp".equalsIgnoreCase(otherFormat.getName())) {
      return true;
    }
    else {
      return false;
    }
  }

  @Override
  public boolean supportsVideoCodec(VideoCodec videoCodec) {
    boolean supports;
    if (videoCodec.getName().equals("h263") ||
      videoCodec.getName().equals("mpeg4") ||
      videoCodec.getName().equals("h264")) {
      supports = true;
    }
    else {
      supports = false;
    }
    return supports;
  }

  @Override
  public String getName() {
    return "3gp";
  }

  @Override
  public String getExtension() {
    return "3gp";
  }

}
