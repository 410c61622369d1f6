/*
 * Describes the h263 video encoder. Its supportsSize, unlike the other codecs shown, accepts only
 * five fixed frame sizes, so any other width and height must be scaled to one of them first.
 */
package com.alvovan.codec;

import com.alvovan.util.AppLog;
import com.alvovan.videokit.AppConfig;

public class VideoCodecH263 implements VideoCodec {

  public final static String NAME = "h263";

  @Override
	public String getName() {
    return NAME;
  }

  @Override
  public boolean supportsSize(int w, int h) {
    if (AppConfig.debugLog) {
      AppLog.debug("VideoCodecH263.isSizeSupported, w=" + w + " h=" + h);
    }
    // Only exact pairs match: 352x288 passes, while 288x352 and 360x288 fail.
    return (w == 128 && h == 96)
        || (w == 176 && h == 144)
        || (w == 352 && h == 288)
        || (w == 704 && h == 576)
        || (w == 1408 && h == 1152);
  }

  @Override
	public boolean isCompatibleWith(VideoCodec oc) {
    return oc == null ? false
        : NAME.equals(oc.getName());
  }

  @Override
	public boolean isLossless() {
    return false;
  }

  @Override
	public int getQualityScale() {
    return 4;
  }

  @Override
	public int getMaxWidth() {
    return 16;
  }

  @Override
	public int getMaxHeight() {
    return 27;
  }
}
