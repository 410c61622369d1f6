/*
 * Describes the mpeg1video encoder: any frame size is accepted, it is lossy, and it returns fixed
 * quality-scale and size values.
 */
package com.alvovan.codec;

public class VideoCodecMpeg1Video implements VideoCodec {
    public final static String NAME = "mpeg1video";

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
      // Compatibility is by name alone, so only a codec reporting "mpeg1video" matches; null never
      // does.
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
