/*
 * Describes the mpeg4 encoder, which the transcode and crop generators use as their output codec.
 * Its quality scale of 4 is written after -q:v.
 */
package com.alvovan.codec;

public class VideoCodecMpeg4 implements VideoCodec {
  public final static String NAME = "mpeg4";

  @Override
	public String getName() {
    return NAME;
  }

  @Override
	public boolean supportsSize(int w, int h) {
    return true;
  }

  @Override
	public boolean isCompatibleWith(VideoCodec oc) {
    // Compatibility is by name alone, so null never matches.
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
