/*
 * Resolves an audio codec name to a shared AudioCodec instance, caching each known codec in a
 * static map so repeated lookups return the same object. Null and unrecognised names fall back to
 * a fresh NullAudioCodec that is never cached, and the unrecognised case also reports an
 * FFMPEGFailException through CrashlyticsWrapper.
 */
package com.alvovan.codec;

import com.alvovan.exp.FFMPEGFailException;
import com.alvovan.util.AppLog;
import com.alvovan.util.CrashlyticsWrapper;
import com.alvovan.videokit.AppConfig;

import java.util.HashMap;
import java.util.Map;

public class AudioCodecFactory {

  /**
   * Keyed by the exact, case-sensitive name passed in; it is created on the first non-null lookup
   * and stays null until then.
   */
  private static Map<String, AudioCodec> codecCache = null;

  public static AudioCodec getCodecByName(String codecName) {

    AudioCodec audioCodec;

    if (codecName == null) {
      audioCodec = new NullAudioCodec();
      AppLog.error("AudioCodecFactory.createByName - codecName is Null creating default...");
    }
    else {
      if (AppConfig.debugLog) {
        AppLog.debug("AudioCodecFactory.createByName, codecName: " + codecName);
      }
      if (codecCache == null) {
        codecCache = new HashMap<>();
      }
      // The cache is checked before the name chain, so each codec is constructed at most once per
      // name; a second "aac" lookup returns the AacAudioCodec stored by the first.
      if (codecCache.containsKey(codecName)) {
        audioCodec = codecCache.get(codecName);
      }
      else if (codecName.equals("amr")) {
        audioCodec = new AudioCodecAmr();
        codecCache.put("amr", audioCodec);
      }
      else if (codecName.equals("aac")) {
        audioCodec = new AacAudioCodec();
        codecCache.put("aac", audioCodec);
      }
      else if (codecName.equals("mp2")) {
        audioCodec = new Mp2Codec();
        codecCache.put("mp2", audioCodec);
      }
      else if (codecName.equals("mp3")) {
        audioCodec = new Mp3Codec();
        codecCache.put("mp3", audioCodec);
      }
      else if (codecName.equals("ac3")) {
        audioCodec = new AudioCodecAc3();
        codecCache.put("ac3", audioCodec);
      }
      else if (codecName.equals("pcm_s16le")) {
        audioCodec = new PcmS16leCodec();
        codecCache.put("pcm_s16le", audioCodec);
      }
      else if (codecName.equals("pcm_u8")) {
        audioCodec = new PcmU8Codec();
        codecCache.put("pcm_u8", audioCodec);
      }
      else if (codecName.equals("flac")) {
        audioCodec = new FlacCodec();
        codecCache.put("flac", audioCodec);
      }
      else if (codecName.equals("wma")) {
        audioCodec = new WmaCodec();
        codecCache.put("wma", audioCodec);
      }
      else if (codecName.equals("vorbis")) {
        audioCodec = new VorbisCodec();
        codecCache.put("vorbis", audioCodec);
      }
      else {
        // Any name outside the ten listed ends here, including a different case such as "AAC", and
        // the caller still gets a usable codec rather than null.
        audioCodec = new NullAudioCodec();
        AppLog.error("AudioCodecFactory.createByName - Codec not FOUND : "
          + codecName
          + " Creating default...");
        CrashlyticsWrapper.logException(new FFMPEGFailException());
      }
    }

    return audioCodec;
  }
}
