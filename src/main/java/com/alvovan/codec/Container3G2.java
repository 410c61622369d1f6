/*
 * Describes the 3G2 container: which video and audio codecs it accepts, and which to pick for a
 * given frame size or an already chosen video codec. Video selection asks VideoCodecFactory for
 * candidates in a fixed order, and audio selection depends on the video codec chosen.
 */
package com.alvovan.codec;

/**
 * Defines supported video and audio codecs by 3GPP2 format, stores logic of choosing suitable
 * codecs and validation
 * <pre>
 * 3G2 Video:  MPEG-4 Part 2 or H.263 or H.264 AVC
 * 3G2 Audio:  AMR-NB or AAC
 * </pre>
 */
public class Container3G2 implements ContainerFormat {

  @Override
  public String getVideoCodecName() {
    return "h263";
  }

  @Override
  public String getVideoCodecNameFor(int width, int height) {
    // Candidates are tried as h263, then h264, then mpeg4, and the first whose supportsSize
    // accepts the frame wins; if none does, "h263" is returned anyway.
    String codecName = "h263";
    // check H263
    boolean sizeOk = false;
    VideoCodec vc = VideoCodecFactory.forName("h263");
    if (vc.supportsSize(width, height)) {
      codecName = vc.getName();
      sizeOk = true;
    }
    // check h264
    if (!sizeOk) {
      vc = VideoCodecFactory.forName("h264");
      if (vc.supportsSize(width, height)) {
        codecName = vc.getName();
        sizeOk = true;
      }
    }
    // check MPEG4
    if (!sizeOk) {
      vc = VideoCodecFactory.forName("mpeg4");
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
    // numAudioChannels is not consulted here; "amr" remains for h263 and for any video codec other
    // than h264 or mpeg4.
    String audioCodecName = "amr";

    // AMR for H263, AAC for H264 and MPEG4
    if (!selectedVideoCodec.getName().equals("h263")) {
      if (selectedVideoCodec.getName().equals("h264")) {
        audioCodecName = "aac";
      }
      else if (selectedVideoCodec.getName().equals("mpeg4")) {
        audioCodecName = "aac";
      }
    }
    return audioCodecName;
  }

  @Override
  public boolean supportsAudioCodec(AudioCodec audioCodec) {
    boolean supportsAudio = false;
    // A null codec, or one reporting lossless such as NullAudioCodec, is accepted alongside the
    // two named lossy codecs.
    if (audioCodec == null || audioCodec.isLossless()) {
      supportsAudio = true;
    }
    else if (audioCodec.getName().equals("amr") || audioCodec.getName().equals("aac")) {
      supportsAudio = true;
    }
    return supportsAudio;
  }

  @Override
  public boolean isSameFormat(ContainerFormat otherFormat) {
    if ("3g2".equalsIgnoreCase(otherFormat.getName())) {
      return true;
    }
    else {
      return false;
    }
  }

  @Override
  public boolean supportsVideoCodec(VideoCodec videoCodec) {
    boolean supports;
    // Names are compared case-sensitively, so only the exact lower-case names pass.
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
    return "3g2";
  }

  @Override
  public String getExtension() {
    return "3g2";
  }

}
