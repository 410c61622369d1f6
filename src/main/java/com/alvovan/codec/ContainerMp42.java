/*
 * Describes the MP4 container that ContainerFactory uses for mp4 and m4v extensions and for probed
 * names beginning with mov. It proposes mpeg4 video and aac audio, and accepts mpeg4 or h264 video
 * with aac, mp3, lossless or no audio.
 */
package com.alvovan.codec;

public class ContainerMp42 implements ContainerFormat {

  @Override
  public String getVideoCodecName() {
    return "mpeg4";
  }

  @Override
  public String getVideoCodecNameFor(int width, int height) {
    return "mpeg4";
  }

  @Override
  public String getAudioCodecName(VideoCodec videoCodec, int audioChannelCount) {
    String audioCodecName = "aac";

    // All branches give aac, so the result ignores both the video codec and the channel count.
    if (videoCodec.getName().equals("h264")) {
      audioCodecName = "aac";
    } else if (videoCodec.getName().equals("mpeg4")) {
      audioCodecName = "aac";
    }
    return audioCodecName;
  }

  @Override
  public boolean supportsAudioCodec(AudioCodec audioCodec) {
    return (audioCodec == null ||
        audioCodec.isLossless() ||
        audioCodec.getName().equals("aac") ||
        audioCodec.getName().equals("mp3"));
  }

  @Override
  public boolean isSameFormat(ContainerFormat cf) {
    // Both mp4 and m4v count as the same format, since createByExtension maps both to this class;
    // its own getName reports mp4.
    return "mp4".equalsIgnoreCase(cf.getName()) ||
        "m4v".equalsIgnoreCase(cf.getName());
  }

  @Override
  public boolean supportsVideoCodec(VideoCodec videoCodec) {
    return (videoCodec.getName().equals("mpeg4") ||
        videoCodec.getName().equals("h264"));
  }

  @Override
  public String getName() {
    return "mp4";
  }

  @Override
  public String getExtension() {
    return "mp4";
  }
}
