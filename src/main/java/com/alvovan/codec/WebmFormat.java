/*
 * Describes the WebM container, which always proposes vp8 video and vorbis audio whatever the
 * frame size or channel count, and accepts codecs by exact name.
 */
package com.alvovan.codec;

/**
 * .WEBM container format
 */
public class WebmFormat implements ContainerFormat {

    @Override
    public String getVideoCodecName() {
        return "vp8";
    }

    @Override
    public String getVideoCodecNameFor(int frameWidth, int frameHeight) {
        return "vp8";
    }

    @Override
    public String getAudioCodecName(VideoCodec videoCodec,
                                    int numberAudioChannels) {
        // The video codec and the channel count do not affect the choice.
        return "vorbis";
    }

    @Override
    public boolean supportsAudioCodec(AudioCodec audioCodec) {
        // A null codec or any lossless codec passes, and otherwise only "vorbis" is accepted.
        return (audioCodec == null)
                || audioCodec.isLossless()
                || audioCodec.getName().equals("vorbis");
    }

    @Override
    public boolean isSameFormat(ContainerFormat other) {
        // Compares by name only, case-insensitively. other must not be null.
        return "webm".equalsIgnoreCase(other.getName());
    }

    @Override
    public boolean supportsVideoCodec(VideoCodec videoCodec) {
        // Only "vp8" and "vp9" are accepted, while getVideoCodecName always proposes "vp8".
        return videoCodec.getName().equals("vp8")
                || videoCodec.getName().equals("vp9");
    }

    @Override
    public String getName() {
        return "webm";
    }

    @Override
    public String getExtension() {
        return "webm";
    }

}
