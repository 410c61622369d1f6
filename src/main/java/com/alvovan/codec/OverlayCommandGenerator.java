/*
 * Builds an ffmpeg command that overlays a watermark image on a video during a time window and
 * re-encodes it to MPEG-4 in an MP4 container. The audio is mapped only when the source has it.
 * The output container chooses the audio codec: if that codec matches the source's, the stream is
 * copied, otherwise it is re-encoded and resampled when the codec rejects the source rate. The
 * output path is kept for getOutputPath.
 */
package com.alvovan.codec;

import com.alvovan.util.AppLog;
import com.alvovan.util.OutputPathBuilder;
import com.alvovan.util.TimeFormat;
import com.alvovan.videokit.MediaInfo;
import com.alvovan.videokit.VideoKitStorage;

import java.util.LinkedList;
import java.util.List;
import java.util.Locale;

public class OverlayCommandGenerator {

    private List<String> arguments = null;
    private String outputPath = null;

    public OverlayCommandGenerator() {
        this.arguments = new LinkedList<>();
    }

    public String getOutputPath() {
        return this.outputPath;
    }

    public String[] buildOverlayCommand(int startTimeMsec, int stopTimeMsec, MediaInfo mediaInfo, String watermarkFile, int xPos, int yPos) {
        AppLog.debug("OverlayCommandGenerator.generateOverlayCommand, W=" + mediaInfo.getWidth() + " H=" + mediaInfo.getHeight() + " xPos=" + xPos + " yPos=" + yPos);

        boolean hasAudio = false;
        // getAVInfo is dereferenced here and below, so the MediaInfo must carry AV info.
        if (mediaInfo.getAVInfo().m_NumOfAudioStreams > 0) {
            hasAudio = true;
        }

        this.arguments.clear();
        this.arguments.add("ffmpeg");

        this.arguments.add("-i");
        this.arguments.add(mediaInfo.path);

        boolean needsRotation = false;

        String filters = "";

        // handle watermark logo
        filters += "movie=";
        filters += watermarkFile;
        filters += " [watermark]; ";

        if (needsRotation) {
            filters += " [in] ";
            filters += " [rotatedVideo], [rotatedVideo] [watermark] ";
        } else {
            filters += " [in] [watermark] ";
        }

        // overlay logo
        filters += String.format(Locale.US,
                "overlay=x=%d:y=%d:enable='between(t,%.3f,%.3f)'",
                xPos,
                yPos,
                startTimeMsec / 1000.0,
                stopTimeMsec / 1000.0);

        this.arguments.add("-vf");
        this.arguments.add(filters);

        this.arguments.add("-map");
        this.arguments.add("0:v");
        // Mapping 0:a when there is no audio stream would make ffmpeg fail, so it is added only
        // when streams exist.
        if (hasAudio) {
            this.arguments.add("-map");
            this.arguments.add("0:a");
        }

        final AudioCodec inputCodec = AudioCodecFactory.getCodecByName(CodecNameMapper.fromFfmpegName(mediaInfo.getAVInfo().m_AudioCodecName));
        final ContainerFormat inputContainerFormat =
                ContainerFactory.createContainer(TimeFormat.getExtension(mediaInfo.path),
                        mediaInfo.getAVInfo());
        // With no audio streams, a NullAudioCodec stands in so that isSameCodec below has a value
        // to compare.
        final AudioCodec audioCodec =
                (mediaInfo.getAVInfo().m_NumOfAudioStreams < 1) ?
                        new NullAudioCodec() : AudioCodecFactory.getCodecByName(CodecNameMapper.fromFfmpegName(mediaInfo.getAVInfo().m_AudioCodecName));

        final String targetContainerFormatName = "mp4";
        final ContainerFormat outputContainerFormat =
                ContainerFactory.createContainer(targetContainerFormatName, null);

        // lookup codecs for the output file
        final String targetAudioCodecName = "aac";
        final AudioCodec targetAudioCodec =
                AudioCodecFactory.getCodecByName(targetAudioCodecName);

        final String targetVideoCodecName = "mpeg4";
        final VideoCodec targetVideoCodec =
                VideoCodecFactory.forName(targetVideoCodecName);

        // The encoder name comes from CodecNameMapper rather than from the codec's own name.
        this.arguments.add("-vcodec");
        this.arguments.add(CodecNameMapper.toFfmpegEncoder(targetVideoCodec.getName()));

        this.arguments.add("-r");
        this.arguments.add("30");

        this.arguments.add("-q:v");
        this.arguments.add(String.format(Locale.US,
                "%d",
                targetVideoCodec.getQualityScale()));

        if (hasAudio) {
            // The output container chooses the audio codec from the video codec and the source
            // channel count.
            final String outputAudioCodecName = outputContainerFormat
                    .getAudioCodecName(targetVideoCodec,
                            mediaInfo.getAVInfo().getAudioChannelCount());

            final AudioCodec outputAudioCodec =
                    AudioCodecFactory.getCodecByName(outputAudioCodecName);
            // A match means the source audio is copied without re-encoding.
            final boolean sameCodec = (outputAudioCodec.isSameCodec(audioCodec));
            if (sameCodec) {
                this.arguments.add("-acodec");
                this.arguments.add("copy");
            } else {
                this.arguments.add("-acodec");
                this.arguments.add(CodecNameMapper.toFfmpegEncoder(outputAudioCodec.getName()));
                this.arguments.add("-q:a");
                this.arguments.add(String.format(Locale.US,
                        "%d",
                        outputAudioCodec.getQualityScale()));

                // sampling rate
                final int inputSamplingRate = mediaInfo.getAVInfo().m_AudioSampleRate;
                // The check is made against the input container. With AAC, an "mp4" input at 8000
                // Hz mono is rejected, so -ar 11025 is added.
                final boolean formatSupported =
                        outputAudioCodec.supportsFormat(inputSamplingRate,
                                inputContainerFormat,
                                mediaInfo.getAVInfo().getAudioChannelCount());
                if (!formatSupported) {
                    this.arguments.add("-ar");
                    this.arguments.add(String.valueOf(outputAudioCodec
                            .getSampleRate(inputSamplingRate, inputContainerFormat)));
                }
            }
        }

        // The output file keeps the source name in the output directory with an "mp4" container.
        this.outputPath = OutputPathBuilder.generateOutputPath(mediaInfo.path,
                VideoKitStorage.getInstance().getOutputDirectory(),
                outputContainerFormat.getName());

        this.arguments.add("-y");
        this.arguments.add(this.outputPath);

        return this.arguments.toArray(new String[this.arguments.size()]);
    }

}
