/*
 * buildConvertCommand resolves the container by name, lets it choose the video codec for the frame
 * size and the audio codec for the channel count of the audio source, then emits the seek, inputs,
 * maps, scale, codecs, sample rate and duration in the order ffmpeg needs. The audio source is the
 * music track when one is given, otherwise the video. The generated output path is kept in a field
 * so callers can read it after the call.
 */
package com.alvovan.codec;

import com.alvovan.ffmpeg.NativeWrapper;
import com.alvovan.util.OutputPathBuilder;
import com.alvovan.util.TimeFormat;
import com.alvovan.videokit.AVInfo;
import com.alvovan.videokit.AudioTrack;
import com.alvovan.videokit.MediaInfo;
import com.alvovan.videokit.VideoKitStorage;

import java.util.LinkedList;
import java.util.List;

/**
 * Builds the ffmpeg command that re-encodes a time range of a video into another container
 * ("FLV", "MP4", "3GP", "WMV", "AVI", "MOV", "VOB"), with the codecs that container picks for the
 * frame size. The argument list is reused, so getOutputPath reflects only the latest build.
 */
public class ConvertCommandGenerator {
    /**
     * Cleared at each build; the returned array is a new array, so arrays from earlier builds stay
     * unchanged.
     */
    private List<String> args = null;

    private String outputPath = null;

    public ConvertCommandGenerator() {
        args = new LinkedList<String>();
    }

    public String getOutputPath() {
        return outputPath;
    }

    /**
     * quality is the -q:v scale (1 best, 31 smallest). A music track replaces the video's own
     * audio, from musicStartMsec (negative: from its start); mute drops the video's own audio.
     * deviceCompatible writes yuv420p frames, which every player decodes.
     */
    public String[] buildConvertCommand(MediaInfo mediaInfo, int startTimeMsec, int endTimeMsec,
            String formatName, int width, int height, int quality, boolean mute, AudioTrack music,
            int musicStartMsec, boolean deviceCompatible) {
        ContainerFormat container = ContainerFactory.createContainer(formatName, null);
        if (container == null) {
            // An unknown format name fails here, before any probing or argument building.
            throw new IllegalArgumentException("Unknown format: " + formatName);
        }
        VideoCodec videoCodec = VideoCodecFactory.forName(container.getVideoCodecNameFor(width, height));
        if (music != null) {
            // The track is prepared before its path is probed for channels and sample rate.
            music.prepare();
        }
        AVInfo audioInfo = music != null
                ? NativeWrapper.getInstance().getAVInfo(music.path) : mediaInfo.getAVInfo();
        int channels = audioInfo.getAudioChannelCount();
        AudioCodec audioCodec = AudioCodecFactory.getCodecByName(
                container.getAudioCodecName(videoCodec, channels));

        args.clear();
        args.add("ffmpeg");
        // Placed before -i, this seeks the input, so the later -t counts from the start time; a
        // range of 5000 to 20000 seeks 5 s and keeps 15 s.
        args.add("-ss");
        args.add(TimeFormat.formatTime(startTimeMsec));
        args.add("-i");
        args.add(mediaInfo.path);
        String audioMap = null;
        if (music != null) {
            // A negative music start adds no seek, so the track plays from its beginning.
            if (musicStartMsec >= 0) {
                args.add("-ss");
                args.add(TimeFormat.formatTime(musicStartMsec));
            }
            args.add("-i");
            args.add(music.path);
            audioMap = "1:a";
        } else if (!mute && mediaInfo.getAVInfo().m_NumOfAudioStreams > 0) {
            audioMap = "0:a";
        }
        args.add("-map");
        args.add("0:v");
        if (audioMap != null) {
            args.add("-map");
            args.add(audioMap);
        }

        args.add("-vf");
        args.add("scale=" + width + ":" + height);
        args.add("-vcodec");
        args.add(CodecNameMapper.toFfmpegEncoder(videoCodec.getName()));
        args.add("-q:v");
        args.add(String.valueOf(quality));
        if (deviceCompatible) {
            args.add("-pix_fmt");
            args.add("yuv420p");
        }

        args.add("-acodec");
        args.add(CodecNameMapper.toFfmpegEncoder(audioCodec.getName()));
        int sampleRate = audioInfo.m_AudioSampleRate;
        // The source's sample rate is kept unless the codec cannot use it in this container with
        // these channels; only then does the codec pick a rate.
        if (!audioCodec.supportsFormat(sampleRate, container, channels)) {
            args.add("-ar");
            args.add(String.valueOf(audioCodec.getSampleRate(sampleRate, container)));
        }

        args.add("-t");
        // The length is the range end minus its start, so the end must lie after the start.
        args.add(TimeFormat.formatTime(endTimeMsec - startTimeMsec));

        outputPath = OutputPathBuilder.generateOutputPath(mediaInfo.path,
                VideoKitStorage.getInstance().getOutputDirectory(), container.getExtension());
        args.add("-y");
        args.add(outputPath);

        return args.toArray(new String[args.size()]);
    }
}
