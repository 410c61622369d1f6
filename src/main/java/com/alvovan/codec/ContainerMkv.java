/*
 * Describes the Matroska output container: mpeg4 video at any size, and aac audio that switches to
 * ac3 above two channels. It accepts every audio and video codec, so the codec checks in
 * createContainer always pass for it.
 */
package com.alvovan.codec;

import com.alvovan.util.AppLog;
import com.alvovan.videokit.AppConfig;

public class ContainerMkv implements ContainerFormat {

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
    // Example: 6 channels gives ac3, while 2 channels gives aac.
    if (audioChannelCount > 2) {
      if(AppConfig.debugLog)
        AppLog.debug("ContainerMKV.getSuitableAudioCodecName, channel count: " + audioChannelCount + " changing to AC3");
      audioCodecName = "ac3";
    }
    return audioCodecName;
  }

  @Override
  public boolean supportsAudioCodec(AudioCodec ac) {
    // support all audio codecs
    return true;
  }

  @Override
  public boolean isSameFormat(ContainerFormat cf) {
    // Compares by name only, so any container whose getName is mkv counts as the same format.
    return "mkv".equalsIgnoreCase(cf.getName());
  }

  @Override
  public boolean supportsVideoCodec(VideoCodec vc) {
    // support all video codecs
    return true;
  }

  @Override
  public String getName() {
    return "mkv";
  }

  @Override
  public String getExtension() {
    return "mkv";
  }

}
