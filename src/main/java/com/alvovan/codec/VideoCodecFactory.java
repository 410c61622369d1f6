/*
 * Maps a codec name to a VideoCodec instance. Each known codec is created once and reused from a
 * static map on later lookups. A null or unknown name yields a new VideoCodecNull that is not
 * cached, and an unknown name is also logged and reported as an exception through the crash-report
 * wrapper. Callers detect that fallback by comparing getName with the class name.
 */
package com.alvovan.codec;

import com.alvovan.exp.FFMPEGFailException;
import com.alvovan.util.AppLog;
import com.alvovan.util.CrashlyticsWrapper;

import java.util.HashMap;
import java.util.Map;

/**
 * Video codec factory
 * */
public class VideoCodecFactory {

  /**
   * Created on the first non-null lookup and shared by every caller for the life of the process,
   * keyed by codec name.
   */
  private static Map<String, VideoCodec> cache = null;
  
  public static VideoCodec forName(String codecName) {
    VideoCodec result = null;
    if (codecName == null) {
      result = new VideoCodecNull();
      AppLog.error("VideoCodecFactory.createByName - codecName is Null creating default...");
    } else {
      if (cache == null) {
        cache = new HashMap<String, VideoCodec>();
      }
      // A hit returns the shared instance, so callers must not expect a fresh object or change its
      // state.
      if (cache.containsKey(codecName)) {
        result = cache.get(codecName);
      } else {
        if (codecName.equals(VideoCodecH263.NAME)) {
          result = new VideoCodecH263();
          cache.put(VideoCodecH263.NAME, result);
        } else if (codecName.equals(VideoCodecH264.NAME)) {
          result = new VideoCodecH264();
          cache.put(VideoCodecH264.NAME, result);
        } else if (codecName.equals(VideoCodecMpeg4.NAME)) {
          result = new VideoCodecMpeg4();
          cache.put(VideoCodecMpeg4.NAME, result);
        } else if (codecName.equals(VideoCodecMpeg2Video.NAME)) {
          result = new VideoCodecMpeg2Video();
          cache.put(VideoCodecMpeg2Video.NAME, result);
        } else if (codecName.equals(VideoCodecMpeg1Video.NAME)) {
          result = new VideoCodecMpeg1Video();
          cache.put(VideoCodecMpeg1Video.NAME, result);
        } else if (codecName.equals("flv") || codecName.equals("flv1")) {
          result = new FlvVideoCodec();
          cache.put("flv", result);
        } else if (codecName.equals(VideoCodecMjpeg.NAME)) {
          result = new VideoCodecMjpeg();
          cache.put(VideoCodecMjpeg.NAME, result);
        } else if (codecName.equals(VideoCodecWmv.NAME)) {
          result = new VideoCodecWmv();
          cache.put(VideoCodecWmv.NAME, result);
        } else if (codecName.equals(VideoCodecTheora.NAME)) {
          result = new VideoCodecTheora();
          cache.put(VideoCodecTheora.NAME, result);
        } else if (codecName.equals(VideoCodecVp8.NAME)) {
          result = new VideoCodecVp8();
          cache.put(VideoCodecVp8.NAME, result);
        } else if (codecName.equals(VideoCodecVp9.NAME)) {
          result = new VideoCodecVp9();
          cache.put(VideoCodecVp9.NAME, result);
        } else if (codecName.equals(VideoCodecPng.NAME)) {
          result = new VideoCodecPng();
          cache.put(VideoCodecPng.NAME, result);
        } else if (codecName.equals("bmp")) {
          result = new BmpVideoCodec();
          cache.put("bmp", result);
        } else if (codecName.equals(VideoCodecHevc.NAME)) {
          result = new VideoCodecHevc();
          cache.put(VideoCodecHevc.NAME, result);
        } else {
          // Unknown names are never cached, so each repeated lookup logs and reports again.
          result = new VideoCodecNull();
          AppLog.error("VideoCodecFactory.createByName - Codec not FOUND : " + codecName + " Creating default...");
          CrashlyticsWrapper.logException(new FFMPEGFailException());
        }
      }
    }
    return result;
  }
}
