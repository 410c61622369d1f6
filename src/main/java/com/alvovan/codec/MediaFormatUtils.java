/*
 * Static helpers for choosing output settings. They find the highest audio sample rate across a
 * set of inputs, check whether a container can hold a given video and audio codec, and pick a file
 * extension from a fixed table of codec name pairs.
 */
package com.alvovan.codec;

import com.alvovan.videokit.MediaInfo;

import java.util.List;

public class MediaFormatUtils {

    public static int getMaxAudioSampleRate(List<MediaInfo> files) {
        int max_rate = -1;

        for (int i = 0; i < files.size(); i++) {
            MediaInfo file = files.get(i);

            if (file.getAVInfo().m_NumOfAudioStreams > 0) {
                if (file.getAVInfo().m_AudioSampleRate > max_rate) {
                    max_rate = file.getAVInfo().m_AudioSampleRate;
                }
            }
        }

        // Files without audio streams are skipped; if none has audio, including an empty list,
        // 48000 is returned.
        if (max_rate < 0) {
            max_rate = 48000;
        }

        return max_rate;
    }

    public static boolean isCompatible(
            VideoCodec videoCodec, AudioCodec audioCodec,
            ContainerFormat container) {
        boolean isCompatible = false;

        // A null container gives false; otherwise the container alone decides for both codecs.
        if (container != null) {
            if (container.supportsAudioCodec(audioCodec)
                    && container.supportsVideoCodec(videoCodec)) {
                isCompatible = true;
            }
        }

        return isCompatible;
    }

    public static String getContainerExtension(
            VideoCodec videoCodec, AudioCodec audioCodec) {
        String extension = null;

        // A null audioCodec means video only. It never reaches audioCodec.getName(), because each
        // video name tested against an audio name (h263, flv, h264, mpeg4) has already matched a
        // null-audio branch above, so && stops first. Pairs not listed, such as flv with aac,
        // return null.
        if (videoCodec.getName().equals("h263")
                && (audioCodec == null)) {
            extension = "3gp";
        } else if (videoCodec.getName().equals("flv")
                && (audioCodec == null)) {
            extension = "flv";
        } else if (videoCodec.getName().equals("mpeg4")
                && (audioCodec == null)) {
            extension = "mp4";
        } else if (videoCodec.getName().equals("h264")
                && (audioCodec == null)) {
            extension = "mp4";
        } else if (videoCodec.getName().equals("h263")
                && audioCodec.getName().equals("amr")) {
            extension = "3gp";
        } else if (videoCodec.getName().equals("h263")
                && audioCodec.getName().equals("aac")) {
            extension = "3gp";
        } else if (videoCodec.getName().equals("flv")
                && audioCodec.getName().equals("mp3")) {
            extension = "flv";
        } else if (videoCodec.getName().equals("h264")
                && audioCodec.getName().equals("aac")) {
            extension = "mp4";
        } else if (videoCodec.getName().equals("h264")
                && audioCodec.getName().equals("mp3")) {
            extension = "mp4";
        } else if (videoCodec.getName().equals("mpeg4")
                && audioCodec.getName().equals("aac")) {
            extension = "mp4";
        }

        return extension;
    }
}
