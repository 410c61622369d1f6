/*
 * Describes the VOB container: the MPEG-2 video codec name, and an audio choice that depends on
 * the channel count. Support checks compare codec names against fixed lists.
 */
package com.alvovan.codec;

/**
 * VOB container format
 */
public class VobFormat implements ContainerFormat {

    @Override
    public String getVideoCodecName() {
        return "mpeg2video";
    }

    @Override
    public String getVideoCodecNameFor(int frameWidth, int frameHeight) {
        return "mpeg2video";
    }

    @Override
    public String getAudioCodecName(VideoCodec videoCodec,
                                    int numberAudioChannels) {
        // More than two channels gets "ac3", so mono and stereo get "mp2".
        return numberAudioChannels > 2 ? "ac3" : "mp2";
    }

    @Override
    public boolean supportsAudioCodec(AudioCodec audioCodec) {
        // A null codec or any lossless codec is accepted along with mp2 and mp3, so "ac3", which
        // getAudioCodecName can return, is not in this list.
        return (audioCodec == null)
                || audioCodec.isLossless()
                || audioCodec.getName().equals("mp2")
                || audioCodec.getName().equals("mp3");
    }

    @Override
    public boolean isSameFormat(ContainerFormat other) {
        // Compares by name only, case-insensitively. other must not be null.
        return "vob".equalsIgnoreCase(other.getName());
    }

    @Override
    public boolean supportsVideoCodec(VideoCodec videoCodec) {
        // Accepts the MPEG-1 and MPEG-2 video codec names.
        return videoCodec.getName().equals("mpeg2video")
                || videoCodec.getName().equals("mpeg1video");
    }

    @Override
    public String getName() {
        return "vob";
    }

    @Override
    public String getExtension() {
        return "vob";
    }

}
