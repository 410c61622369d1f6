/*
 * Reports fixed properties of a video codec named "bmp": every size is accepted, it is flagged
 * lossy with quality scale 4, and fixed maximum dimensions are returned.
 */
package com.alvovan.codec;

public class BmpVideoCodec implements VideoCodec {

    @Override
    public String getName() {
        return "bmp";
    }

    @Override
    public boolean supportsSize(int width, int height) {
        return true;
    }

    @Override
    public boolean isCompatibleWith(
            VideoCodec other) {
        // Compatibility goes by name alone, so any codec reporting "bmp" matches.
        return other == null ? false : "bmp".equals(other.getName());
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
