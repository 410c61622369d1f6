/*
 * Defines a container format by the video and audio codec names it prefers and the codecs it
 * accepts. The overlay generator asks the output container for an audio codec name, then compares
 * that codec against the input stream's codec.
 */
package com.alvovan.codec;

/**
 * Interface to a Container Format.
 *
 * Examples of container formats include Ogg, MKV, VOB, WebM, FLV etc.
 *
 */
public interface ContainerFormat {

    String getVideoCodecName();

    String getVideoCodecNameFor(int frameWidth, int frameHeight);

    /**
     * The choice may depend on the chosen video codec and the channel count.
     */
    String getAudioCodecName(VideoCodec videoCodec, int numberAudioChannels);

    boolean supportsAudioCodec(AudioCodec audioCodec);

    boolean isSameFormat(ContainerFormat targetFormat);

    boolean supportsVideoCodec(VideoCodec videoCodec);

    String getName();

    String getExtension();

}
