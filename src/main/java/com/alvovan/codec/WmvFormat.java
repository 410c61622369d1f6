/*
 * Describes the WMV container, which proposes "wmv" video and "wma" audio in every case and
 * accepts codecs by exact name.
 */
package com.alvovan.codec;

/**
 * Windows Media Video format
 */
public class WmvFormat implements ContainerFormat {

    @Override
    public String getVideoCodecName() {
        return "wmv";
    }

    @Override
    public String getVideoCodecNameFor(int frameWidth, int frameHeight) {
        return "wmv";
    }

    @Override
    public String getAudioCodecName(VideoCodec videoCodec,
                                    int numberAudioChannels) {
        // Returns "wma" whatever the video codec and channel count.
        return "wma";
    }

    @Override
    public boolean supportsAudioCodec(AudioCodec audioCodec) {
        // A null codec or any lossless codec passes, and otherwise only "wma" is accepted.
        return (audioCodec == null) || audioCodec.isLossless()
                || audioCodec.getName().equals("wma");
    }

    @Override
    public boolean isSameFormat(ContainerFormat other) {
        // Compares by name only, case-insensitively. other must not be null.
        return "wmv".equalsIgnoreCase(other.getName());
    }

    @Override
    public boolean supportsVideoCodec(VideoCodec videoCodec) {
        // Only the exact name "wmv" is accepted.
        return videoCodec.getName().equals("wmv");
    }

    @Override
    public String getName() {
        return "wmv";
    }

    @Override
    public String getExtension() {
        return "wmv";
    }

}
