/*
 * Describes the png video encoder: any frame size is accepted, it reports itself lossy, and it
 * returns fixed quality-scale and size values.
 */
package com.alvovan.codec;

public class VideoCodecPng implements VideoCodec {

  public final static String NAME = "png";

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
    // Compatibility is by name alone, so only a codec reporting "png" matches; null never does.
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
