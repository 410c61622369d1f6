/*
 * Fallback codec that the factory returns for null or unknown names. The command generators detect
 * it by comparing getName with this class's simple name, so the returned string must stay equal to
 * that name.
 */
package com.alvovan.codec;

public class VideoCodecNull implements VideoCodec {

  @Override
	public String getName() {
    return "VideoCodecNull";
  }

  @Override
	public boolean supportsSize(int w, int h) {
    return true;
  }

  @Override
	public boolean isCompatibleWith(VideoCodec oc) {
    return oc == null ? false
        : "VideoCodecNull".equals(oc.getName());
  }

  @Override
	public boolean isLossless() {
    return true;
  }

  @Override
	public int getQualityScale() {
    return 1;
  }

  @Override
	public int getMaxWidth() {
    return 1;
  }

  @Override
	public int getMaxHeight() {
    return 1;
  }

}
