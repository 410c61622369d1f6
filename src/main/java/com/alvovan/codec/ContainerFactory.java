/*
 * Picks a ContainerFormat for an output file from two sources: the file extension and the
 * container name in the probed AVInfo. createContainer builds one candidate with createByExtension
 * and one with createByAvInfo. It returns a candidate directly when it is the only one present, or
 * the extension one when both report the same format. Otherwise it prefers whichever candidate
 * accepts the input's audio and video codecs. When neither does, it logs the failure, reports an
 * FFMPEGFailException and falls back to a new ContainerMp4.
 */
package com.alvovan.codec;

import com.alvovan.exp.FFMPEGFailException;
import com.alvovan.util.AppLog;
import com.alvovan.util.CrashlyticsWrapper;
import com.alvovan.videokit.AVInfo;

import java.util.Map;

public class ContainerFactory {
  private static Map<String, ContainerFormat> cache = null;

  /**
   * Matches the probed container name by prefix. A null AVInfo or null name is logged and gives
   * null, as does any name that matches no prefix.
   */
  private static ContainerFormat createByAvInfo(AVInfo avInfo) {
    ContainerFormat container = null;
    AppLog.info("ContainerFactory.createByAVInfo");

    if (avInfo == null) {
      AppLog.error("ContainerFactory.createByAVInfo, AVInfo is null!");
    } else {
      if (avInfo.m_ContainerName == null) {
        AppLog.error("ContainerFactory.createByAVInfo, AVInfo.m_ContainerName is null!");
      } else {
        // A name starting with mov gives ContainerMp42, whose name is mp4, not ContainerMov.
        if (avInfo.m_ContainerName.startsWith("mov")) {
          container = new ContainerMp42();
        } else if (avInfo.m_ContainerName.startsWith("matroska,webm")) {
          // For Matroska the split depends on the stream codecs, with names translated by
          // CodecNameMapper.fromFfmpegName before lookup. Example: vp9 video gives WebmFormat,
          // while h264 video with aac audio gives ContainerMkv.
          AudioCodec audioCodec = AudioCodecFactory.getCodecByName(CodecNameMapper.fromFfmpegName(avInfo.m_AudioCodecName));
          VideoCodec videoCodec = VideoCodecFactory.forName(CodecNameMapper.fromFfmpegName(avInfo.m_VideoCodecName));
          if (videoCodec.getName().equals("vp8") ||
              videoCodec.getName().equals("vp9") ||
              audioCodec.getName().equals("vorbis")) {
            // VP8/VP9 video or Vorbis audio is treated as WebM, anything else as MKV.
            container = new WebmFormat();
          } else {
            container = new ContainerMkv();
          }
        } else if (avInfo.m_ContainerName.startsWith("flv")) {
          container = new ContainerFlv();
        } else if (avInfo.m_ContainerName.startsWith("asf")) {
          container = new WmvFormat();
        } else if (avInfo.m_ContainerName.startsWith("mpeg")) {
          container = new ContainerMpg();
        }
      }
    }
    return container;
  }

  /**
   * Case-insensitive lookup in which an unlisted extension gives null. Several extensions share a
   * class, such as mp4 and m4v for ContainerMp42, or ogg and ogv for ContainerOgg.
   */
  private static ContainerFormat createByExtension(String extension) {
    ContainerFormat container = null;
    if (extension.equalsIgnoreCase("3gp") || extension.equalsIgnoreCase("3gpp")) {
      container = new Container3GP();
    } else if (extension.equalsIgnoreCase("3g2")) {
      container = new Container3G2();
    } else if (extension.equalsIgnoreCase("vob")) {
      container = new VobFormat();
    } else if (extension.equalsIgnoreCase("mp4") ||
        extension.equalsIgnoreCase("m4v")) {
      container = new ContainerMp42();
    } else if (extension.equalsIgnoreCase("mpg")) {
      container = new ContainerMpg();
    } else if (extension.equalsIgnoreCase("mov")) {
      container = new ContainerMov();
    } else if (extension.equalsIgnoreCase("flv")) {
      container = new ContainerFlv();
    } else if (extension.equalsIgnoreCase("avi")) {
      container = new ContainerAvi();
    } else if (extension.equalsIgnoreCase("mkv")) {
      container = new ContainerMkv();
    } else if (extension.equalsIgnoreCase("wmv")) {
      container = new WmvFormat();
    } else if (extension.equalsIgnoreCase("mp3")) {
      container = new ContainerMp3();
    } else if (extension.equalsIgnoreCase("ogg") ||
        extension.equalsIgnoreCase("ogv")) {
      container = new ContainerOgg();
    } else if(extension.equalsIgnoreCase("webm")) {
      container = new WebmFormat();
    }
    return container;
  }

  /**
   * Worked example: extension mov with a probed name starting with mov gives ContainerMov and
   * ContainerMp42. ContainerMov.isSameFormat sees the name mp4 and fails, so the codecs decide.
   * With h264 and aac, ContainerMp42 passes first and is returned.
   */
  public static ContainerFormat createContainer(String extension, AVInfo avInfo) {
    // Without probe data the extension result is returned as is, which is null for an unknown
    // extension.
    if (avInfo == null) {
      return createByExtension(extension);
    } else {
      ContainerFormat containerByExtension = createByExtension(extension);
      ContainerFormat containerByAvi = createByAvInfo(avInfo);
      if (containerByExtension == null && containerByAvi != null) {
        return containerByAvi;
      } else if (containerByExtension != null && containerByAvi == null) {
        return containerByExtension;
      } else if (containerByExtension != null) {
        if (containerByExtension.isSameFormat(containerByAvi)) {
          return containerByExtension;
        }
      }
      AudioCodec audioCodec = AudioCodecFactory.getCodecByName(CodecNameMapper.fromFfmpegName(avInfo.m_AudioCodecName));
      VideoCodec videoCodec = VideoCodecFactory.forName(CodecNameMapper.fromFfmpegName(avInfo.m_VideoCodecName));

      // The probed container is tried before the extension one, so when both accept the codecs the
      // probed format is used.
      if (containerByAvi != null &&
          containerByAvi.supportsAudioCodec(audioCodec) &&
          containerByAvi.supportsVideoCodec(videoCodec)) {
        return containerByAvi;
      }
      if (containerByExtension != null &&
          containerByExtension.supportsAudioCodec(audioCodec) &&
          containerByExtension.supportsVideoCodec(videoCodec)) {
        return containerByExtension;
      }
      AppLog.error("ContainerFactory.createContainer failed!");
      CrashlyticsWrapper.logException(new FFMPEGFailException());
    }
    // Reached only after both codec checks fail.
    return new ContainerMp4();
  }
}
