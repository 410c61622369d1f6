/*
 * Describes a video codec by name, by the frame sizes and maximum dimensions it supports, by
 * whether it is lossless or compatible with another codec, and by the quality value that the
 * overlay generator passes as -q:v.
 */
package com.alvovan.codec;

/**
 * Video codec interface
 *
 */
public interface VideoCodec {

	String getName();

	boolean supportsSize(int frameWidth, int frameHeight);

	boolean isCompatibleWith(VideoCodec targetVideoCodec);

	boolean isLossless();

	int getQualityScale();

	int getMaxWidth();

	int getMaxHeight();

}
