/*
 * Translates between the short codec names used by the codec and container classes and the names
 * FFMPEG uses, through two static tables filled once in the static initialiser. toFfmpegEncoder
 * picks the encoder name for the command line, while fromFfmpegName folds the several names FFMPEG
 * may report for one codec into the single short name that AudioCodecFactory and the containers
 * recognise. Both return their argument unchanged when it is not a key.
 */
package com.alvovan.codec;

import com.alvovan.util.AppLog;
import com.alvovan.videokit.AppConfig;

import java.util.HashMap;
import java.util.Map;

/**
 * Codec Name mapper
 * When FFMPEG is queried for codec info, it returns different codec names
 * because it uses difernt codec names for encoding and decoding
 * This mapper contains codec name mapping data,
 * e.g. fromFfmpegName(value of m_AudioCodecName from AvInfo)
 */
public class CodecNameMapper {

  // FFMPEG_name - UI_NAME
  private static Map<String, String> ffmpegToCodecNames = new HashMap<>();
  // UI_NAME - FFMPEG_encoder
  private static Map<String, String> codecToFfmpegNames = new HashMap<>();

  static {
    // Several FFMPEG names map to one short name, but each short name has one encoder, so the
    // tables are not inverses: "wmapro" reads back as "wma", which then encodes as "wmav2".
    codecToFfmpegNames.put("wma", "wmav2");
    ffmpegToCodecNames.put("wmav1", "wma");
    ffmpegToCodecNames.put("wmav2", "wma");
    ffmpegToCodecNames.put("wmalossless", "wma");
    ffmpegToCodecNames.put("wmapro", "wma");
    ffmpegToCodecNames.put("wmavoice", "wma");

    codecToFfmpegNames.put("amr", "libopencore_amrnb");
    ffmpegToCodecNames.put("amr_nb", "amr");
    ffmpegToCodecNames.put("amrnb", "amr");
    ffmpegToCodecNames.put("libopencore_amrnb", "amr");

    codecToFfmpegNames.put("aac", "aac");
    ffmpegToCodecNames.put("libfaac", "aac");
    ffmpegToCodecNames.put("aac", "aac");

    codecToFfmpegNames.put("mp3", "libmp3lame");
    ffmpegToCodecNames.put("mp3", "mp3");

    // Identity entries are stored in both tables so that names FFMPEG already shares with this
    // code are found without the not-found error log.
    codecToFfmpegNames.put("mp2", "mp2");
    ffmpegToCodecNames.put("mp2", "mp2");

    codecToFfmpegNames.put("ac3", "ac3");
    ffmpegToCodecNames.put("ac3", "ac3");

    codecToFfmpegNames.put("pcm_s16le", "pcm_s16le");
    ffmpegToCodecNames.put("pcm_s16le", "pcm_s16le");

    codecToFfmpegNames.put("pcm_u8", "pcm_u8");
    ffmpegToCodecNames.put("pcm_u8", "pcm_u8");

    codecToFfmpegNames.put("flac", "flac");
    ffmpegToCodecNames.put("flac", "flac");

    codecToFfmpegNames.put("vorbis", "vorbis");
    ffmpegToCodecNames.put("vorbis", "vorbis");

    // Video names share these tables; "wmv" encodes with "msmpeg4v3", and any of the six WMV
    // variants below reads back as "wmv".
    codecToFfmpegNames.put("wmv", "msmpeg4v3");

    ffmpegToCodecNames.put("wmv1", "wmv");
    ffmpegToCodecNames.put("wmv2", "wmv");
    ffmpegToCodecNames.put("wmv3", "wmv");
    ffmpegToCodecNames.put("msmpeg4v1", "wmv");
    ffmpegToCodecNames.put("msmpeg4v2", "wmv");
    ffmpegToCodecNames.put("msmpeg4v3", "wmv");


    codecToFfmpegNames.put("h263", "h263");
    ffmpegToCodecNames.put("h263", "h263");

    // For example, fromFfmpegName("libx264") gives "h264", and toFfmpegEncoder("h264") gives
    // "libx264" again.
    codecToFfmpegNames.put("h264", "libx264");
    ffmpegToCodecNames.put("h264", "h264");
    ffmpegToCodecNames.put("libx264", "h264");

    codecToFfmpegNames.put("mpeg4", "mpeg4");
    ffmpegToCodecNames.put("mpeg4", "mpeg4");

    codecToFfmpegNames.put("mpeg2video", "mpeg2video");
    ffmpegToCodecNames.put("mpeg2video", "mpeg2video");

    codecToFfmpegNames.put("mpeg1video", "mpeg1video");
    ffmpegToCodecNames.put("mpeg1video", "mpeg1video");

    codecToFfmpegNames.put("flv", "flv");
    ffmpegToCodecNames.put("flv", "flv");
    ffmpegToCodecNames.put("flv1", "flv");

    codecToFfmpegNames.put("mjpeg", "mjpeg");
    ffmpegToCodecNames.put("mjpeg", "mjpeg");

    codecToFfmpegNames.put("theora", "theora");
    ffmpegToCodecNames.put("theora", "theora");

    codecToFfmpegNames.put("vp8", "vp8");
    ffmpegToCodecNames.put("vp8", "vp8");

    codecToFfmpegNames.put("vp9", "vp9");
    ffmpegToCodecNames.put("vp9", "vp9");

    codecToFfmpegNames.put("png", "png");
    ffmpegToCodecNames.put("png", "png");

    codecToFfmpegNames.put("bmp", "bmp");
    ffmpegToCodecNames.put("bmp", "bmp");

    codecToFfmpegNames.put("hevc", "hevc");
    ffmpegToCodecNames.put("hevc", "hevc");
  }

  /**
   * A null or unknown name passes through unchanged because HashMap.containsKey is false for both;
   * an unlisted name such as "opus" comes back as "opus".
   */
  public static String toFfmpegEncoder(String codecName) {
    if (codecToFfmpegNames.containsKey(codecName)) {
      return codecToFfmpegNames.get(codecName);
    }
    else {
      return codecName;
    }
  }

  /**
   * Unknown names are logged as errors and returned as given. AudioCodecFactory, which receives
   * this result when arguments are built, then falls back to NullAudioCodec for any name it does
   * not know.
   */
  public static String fromFfmpegName(String ffmpegCodecName) {
    String codecName;
    if (ffmpegToCodecNames.containsKey(ffmpegCodecName)) {
      codecName = ffmpegToCodecNames.get(ffmpegCodecName);
    }
    else {
      AppLog.error("CodecNameMapper.fromFFMPEG, ffmpegCOdecName: "
        + ffmpegCodecName
        + " not found!!");
      codecName = ffmpegCodecName;
    }
    if (AppConfig.debugLog) {
      AppLog.debug("CodecNameMapper.fromFFMPEG, ffmpegCOdecName: "
        + ffmpegCodecName
        + " Result: "
        + codecName);
    }
    return codecName;
  }
}
