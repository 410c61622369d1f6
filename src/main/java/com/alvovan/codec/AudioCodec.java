/*
 * Defines the audio codec operations the command generators query to pick an output sample rate
 * and to decide between copying a stream and re-encoding it.
 */
package com.alvovan.codec;

/**
 * Defines audio codec interface
 */
public interface AudioCodec {

    /**
     * Implementations return a rate the codec can encode for the given container, derived from the
     * preferred rate.
     */
    int getSampleRate(int preferredSampleRate, ContainerFormat targetFormat);

    String getName();

    boolean supportsFormat(int sampleRate, ContainerFormat targetFormat,
                                  int channelCount);

    boolean isSameCodec(AudioCodec other);

    boolean isLossless();

    String getExtension();

    int getQualityScale();

    boolean isVariableBitrate();

}
