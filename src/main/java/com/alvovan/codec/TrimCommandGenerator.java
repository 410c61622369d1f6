/*
 * Builds ffmpeg arguments that cut the range from a start time to an end time out of one media
 * file. Codecs are read from the file's AVInfo and checked against the container picked from its
 * extension. Streams whose codec can stay are copied, and the others are re-encoded with the
 * container's default codec. A file whose AVInfo reports no video streams takes a separate
 * audio-only path. The argument list is reused across calls, and outputPath keeps the last
 * command's output file for getOutputPath.
 */
package com.alvovan.codec;

import com.alvovan.util.AppLog;
import com.alvovan.util.CrashlyticsWrapper;
import com.alvovan.util.OutputPathBuilder;
import com.alvovan.util.TimeFormat;
import com.alvovan.videokit.MediaInfo;
import com.alvovan.videokit.VideoKitStorage;

import java.util.LinkedList;
import java.util.List;
import java.util.Locale;

public class TrimCommandGenerator {
    /**
     * Cleared at the start of each build; the returned array is a separate copy made by toArray.
     */
    private List<String> args = null;

    private String outputPath = null;

    public TrimCommandGenerator() {
        args = new LinkedList<String>();
    }

    /**
     * Rejects only mpeg4 video with amr audio; every other pair, including unknown names, is
     * accepted.
     */
    private boolean isSupportedPair(
            VideoCodec videoCodec, AudioCodec audioCodec) {
        boolean result = true;

        if (videoCodec.getName().equals("mpeg4")
                && audioCodec.getName().equals("amr")) {
            result = false;
        }

        return result;
    }

    /**
     * Called from buildTrimCommand only when getAVInfo() is non-null and reports zero video
     * streams.
     */
    private String[] buildAudioOnlyCommand(int startTimeToTrimMSec,
            int endTimeToTrimMSec, MediaInfo inputVideo, String outFilePath) {
        args.clear();
        args.add("ffmpeg");
        // Putting -ss before -i seeks in the input, so the -t added later counts from the start
        // time.
        args.add("-ss");
        args.add(TimeFormat.formatTime(startTimeToTrimMSec));
        args.add("-i");
        args.add(inputVideo.path);

        // Drops the video and data streams, so only audio reaches the output.
        args.add("-vn");
        args.add("-dn");

        AudioCodec audioCodec = null;

        if (inputVideo.getAVInfo() != null) {
            String audCodecName = CodecNameMapper.fromFfmpegName(
                    inputVideo.getAVInfo().m_AudioCodecName);
            audioCodec = AudioCodecFactory.getCodecByName(audCodecName);

        } else {
            AppLog.error("TrimOutCommandGenerator."
                    + "generateAudioOnlyTrimOutCommand, "
                    + "inputVideo.getAVInfo() is NULL!");
        }

        ContainerFormat container;
        String contExt = TimeFormat.getExtension(inputVideo.path);

        container = ContainerFactory.createContainer(contExt,
                inputVideo.getAVInfo());

        // Both the source audio codec and a container must be known; otherwise every stream is
        // copied with -c copy.
        if ((audioCodec != null)
                && (container != null)) {
            boolean cpyAud = false;
            AudioCodec audCodec = audioCodec;

            // When the container cannot take the source audio, the container's default audio codec
            // for a video-less file with the source's channel count is used instead.
            if (!container.supportsAudioCodec(audCodec)) {
                audCodec = AudioCodecFactory.getCodecByName(container.getAudioCodecName(
                        new VideoCodecNull(), inputVideo.getAVInfo().getAudioChannelCount()));
            }

            // The stream is copied only when the chosen codec is real and the same as the source;
            // a different real codec is re-encoded with its ffmpeg encoder name.
            if (!audCodec.getName().equals("AudioCodecNull")
                    && audioCodec.isSameCodec(audCodec)) {
                cpyAud = true;
            } else if (!audCodec.getName().equals("AudioCodecNull")) {
                args.add("-map");
                args.add("0:a");
                args.add("-acodec");
                args.add(CodecNameMapper.toFfmpegEncoder(
                        audCodec.getName()));
            }

            // A changed codec gets its quality scale. -ar is added only when that codec cannot
            // take the source sample rate, and it resamples to the rate the codec picks for this
            // container.
            if (!audioCodec.isSameCodec(audCodec)) {
                args.add("-q:a");
                args.add(String.format(Locale.US, "%d",
                        audCodec.getQualityScale()));

                int sampleRate = inputVideo.getAVInfo().m_AudioSampleRate;

                if (!audCodec.supportsFormat(sampleRate, container,
                        inputVideo.getAVInfo().getAudioChannelCount())) {
                    args.add("-ar");
                    args.add(String.valueOf(audCodec.getSampleRate(
                            sampleRate, container)));
                }
            } else if (cpyAud) {
                args.add("-map");
                args.add("0:a");
                args.add("-acodec");
                args.add("copy");
            }

            // From here audioCodec is the codec actually written, which the aac check below reads.
            audioCodec = audCodec;
        } else {
            AppLog.error("TrimOutCommandGenerator.generateTrimCommand - "
                    + "Format not supported error!");
            args.add("-c");
            args.add("copy");
        }

        // This is a duration, not an end time: start 5000 and end 12000 give 7000 ms.
        args.add("-t");
        args.add(TimeFormat.formatTime(endTimeToTrimMSec
                - startTimeToTrimMSec));

        // Without an explicit path, one is derived from the input. If its folder is not writable,
        // the output directory is used with "AlvoVan_trim_<0-9999>." plus the input's extension.
        // An exception while checking is logged and keeps the path set so far.
        if (outFilePath == null) {
            // The derived name takes the container's name as its format.
            outputPath = OutputPathBuilder.generateOutputPath(inputVideo.path, null,
                    container.getName());

            try {
                String dir = TimeFormat.getParentDir(outputPath);

                if (!TimeFormat.isWritableDir(dir)) {
                    AppLog.error("TrimOutCommandGenerator.generateTrimOutCommand, Cannot write to dir: "
                            + dir);

                    String filename = "/AlvoVan_trim_%d.";
                    outputPath = VideoKitStorage.getInstance().getOutputDirectory();
                    // The random suffix runs from 0 to 9999; for example, 4821 with an input
                    // ending .mov gives a name ending _trim_4821.mov.
                    outputPath = outputPath
                            + String.format(Locale.US, filename,
                                    (int) (Math.random() * 10000));

                    outputPath = outputPath + TimeFormat.getExtension(inputVideo.path);
                }
            } catch (Throwable e) {
                AppLog.error("TrimOutCommandGenerator."
                        + "generateTrimOutCommand: " + e.toString());
                CrashlyticsWrapper.logException(e);
            }

        } else {
            outputPath = outFilePath;
        }

        // AAC in mp4 or 3gp gets the aac_adtstoasc bitstream filter, which rewrites ADTS-framed
        // AAC into the form those containers store; other pairs get no filter.
        final boolean aac = audioCodec.getName().equals("aac");
        boolean mp4Or3gp = false;

        if (aac && ((container.getExtension().equals("3gp"))
                || (container.getExtension().equals("mp4")))) {
            mp4Or3gp = true;
        }

        if (aac && mp4Or3gp) {
            args.add("-bsf:a");
            args.add("aac_adtstoasc");
        }

        args.add("-metadata");
        args.add("artist=AlvoVan");

        args.add("-y");
        args.add(outputPath);

        return args.toArray(new String[args.size()]);
    }

    public String getOutputPath() {
        return this.outputPath;
    }


    /**
     * Dispatches to the audio-only builder when AVInfo reports no video. A null AVInfo takes this
     * general path with both codecs left null, so every stream is copied.
     */
    public String[] buildTrimCommand(
            int startTimeToTrimMSec,
            int endTimeToTrimMSec,
            MediaInfo inputVideo,
            String outFilePath) {
        String[] result;

        if ((inputVideo.getAVInfo() != null)
                && (inputVideo.getAVInfo().m_NumOfVideoStreams == 0)) {
            result = buildAudioOnlyCommand(startTimeToTrimMSec,
                    endTimeToTrimMSec, inputVideo, outFilePath);
        } else {
            // Seeks the same way as the audio-only command, with -ss before -i, so -t measures
            // from the start time.
            args.clear();
            args.add("ffmpeg");
            args.add("-ss");
            args.add(TimeFormat.formatTime(startTimeToTrimMSec));
            args.add("-i");
            args.add(inputVideo.path);

            VideoCodec videoCodec = null;
            AudioCodec audioCodec = null;

            // Codec names in AVInfo are ffmpeg names and are mapped to this package's names before
            // lookup.
            if (inputVideo.getAVInfo() != null) {
                String vidCodecName = CodecNameMapper.fromFfmpegName(
                        inputVideo.getAVInfo().m_VideoCodecName);
                videoCodec = VideoCodecFactory.forName(vidCodecName);

                String audCodecName = CodecNameMapper.fromFfmpegName(
                        inputVideo.getAVInfo().m_AudioCodecName);
                audioCodec = AudioCodecFactory
                        .getCodecByName(audCodecName);
            } else {
                AppLog.error("TrimOutCommandGenerator."
                        + "generateTrimOutCommand, "
                        + "inputVideo.getAVInfo() is NULL!");
            }

            ContainerFormat container;
            // The container comes from the input's file extension together with its AVInfo.
            String contExt = TimeFormat.getExtension(
                    inputVideo.path);

            container = ContainerFactory.createContainer(contExt,
                    inputVideo.getAVInfo());

            if ((videoCodec != null)
                    && (audioCodec != null)
                    && (container != null)) {
                // cpyVid and cpyAud record which source streams can be copied unchanged. audCodec
                // and vidCodec start as the source codecs and are replaced when the container
                // needs other ones.
                boolean cpyAud = false;
                boolean cpyVid = false;
                AudioCodec audCodec = audioCodec;
                VideoCodec vidCodec = videoCodec;

                // Step 1: if the pair is rejected or the container cannot hold the source audio,
                // audio switches to the container's default for the source video codec and channel
                // count.
                if (!isSupportedPair(videoCodec, audioCodec)
                        || (!container.supportsAudioCodec(audioCodec))) {
                    audCodec = AudioCodecFactory.getCodecByName(
                            container.getAudioCodecName(vidCodec,
                                    inputVideo.getAVInfo().getAudioChannelCount()));
                }

                // Step 2: if the pair is still rejected, video switches to the container's default
                // and audio is picked again for that new video codec. For example, mpeg4 with amr
                // fails step 1; if the container's default audio for mpeg4 were also amr, step 2
                // would replace the video as well.
                if (!isSupportedPair(videoCodec, audCodec)) {
                    vidCodec = VideoCodecFactory
                            .forName(container.getVideoCodecName());
                    audCodec = AudioCodecFactory.getCodecByName(
                            container.getAudioCodecName(vidCodec,
                                    inputVideo.getAVInfo().getAudioChannelCount()));
                }

                // Video is copied when the source codec reports itself compatible with the chosen
                // one; a different real codec gets -map 0:v and its encoder.
                if (videoCodec.isCompatibleWith(vidCodec)) {
                    cpyVid = true;
                } else if (!vidCodec.getName()
                        .equals("VideoCodecNull")) {
                    args.add("-map");
                    args.add("0:v");
                    args.add("-vcodec");
                    args.add(CodecNameMapper
                            .toFfmpegEncoder(vidCodec.getName()));
                }

                // Audio follows the same rule, with isSameCodec as the test; the null codec name
                // adds neither a copy flag nor an encoder.
                if (!audCodec.getName()
                        .equals("AudioCodecNull")
                        && audioCodec.isSameCodec(audCodec)) {
                    cpyAud = true;
                } else if (!audCodec.getName()
                        .equals("AudioCodecNull")) {
                    args.add("-map");
                    args.add("0:a");
                    args.add("-acodec");
                    args.add(CodecNameMapper
                            .toFfmpegEncoder(audCodec.getName()));
                }

                // When neither codec changed, the streams flagged for copying are mapped with
                // copy, and no quality, frame-rate or sample-rate options are added.
                if (videoCodec.isCompatibleWith(vidCodec)
                        && audioCodec.isSameCodec(audCodec)) {
                    if (cpyVid && cpyAud) {
                        args.add("-map");
                        args.add("0:v");
                        args.add("-map");
                        args.add("0:a");
                        args.add("-c");
                        args.add("copy");
                        videoCodec = vidCodec;
                        audioCodec = audCodec;
                    } else if (cpyVid) {
                        args.add("-map");
                        args.add("0:v");
                        args.add("-vcodec");
                        args.add("copy");
                        videoCodec = vidCodec;
                        audioCodec = audCodec;
                    } else if (cpyAud) {
                        args.add("-map");
                        args.add("0:a");
                        args.add("-acodec");
                        args.add("copy");
                        videoCodec = vidCodec;
                        audioCodec = audCodec;
                    } else {
                        videoCodec = vidCodec;
                        audioCodec = audCodec;
                    }
                } else {
                    // A codec change re-encodes the changed stream at its quality scale, with a
                    // fixed 30 fps output; the unchanged stream is copied.
                    if (cpyVid) {
                        args.add("-map");
                        args.add("0:v");
                        args.add("-vcodec");
                        args.add("copy");
                    }
                    if (cpyAud) {
                        args.add("-map");
                        args.add("0:a");
                        args.add("-acodec");
                        args.add("copy");
                    }
                    // Quality options use the chosen codecs' scales; for example, a codec whose
                    // getQualityScale returns 4, as the bmp and flv codecs do, gives -q:v 4.
                    args.add("-q:a");
                    args.add(String.format(Locale.US, "%d",
                            audCodec.getQualityScale()));
                    args.add("-q:v");
                    args.add(String.format(Locale.US, "%d",
                            vidCodec.getQualityScale()));
                    args.add("-r");
                    args.add("30");

                    // Sample rates are handled as in the audio-only command: -ar only when the
                    // chosen codec rejects the source rate for this container.
                    int sampleRate = inputVideo.getAVInfo().m_AudioSampleRate;

                    if (!audCodec.supportsFormat(sampleRate, container,
                            inputVideo.getAVInfo().getAudioChannelCount())) {
                        args.add("-ar");
                        args.add(String.valueOf(audCodec.getSampleRate(
                                sampleRate, container)));
                    }

                    // The codecs written are kept so that the container check below tests what the
                    // output actually holds.
                    videoCodec = vidCodec;
                    audioCodec = audCodec;
                }
            } else {
                // Unknown codecs or container fall back to copying every stream; with no
                // container the derived path keeps the input's extension.
                AppLog.error("TrimOutCommandGenerator.generateTrimCommand - "
                        + "Format not supported error!");
                args.add("-c");
                args.add("copy");
            }

            args.add("-t");
            args.add(TimeFormat
                    .formatTime(endTimeToTrimMSec
                            - startTimeToTrimMSec));

            // The derived path takes the container's name as its format; the fallback for an
            // unwritable folder and the exception handling match the audio-only command.
            if (outFilePath == null) {
                outputPath = OutputPathBuilder.generateOutputPath(inputVideo.path,
                        null, container != null ? container.getName() : null);

                try {
                    String dir = TimeFormat.getParentDir(
                            outputPath);

                    if (!TimeFormat.isWritableDir(dir)) {
                        AppLog.error("TrimOutCommandGenerator."
                                + "generateTrimOutCommand, "
                                + "Cannot write to dir: " + dir);

                        String filename = "/AlvoVan_trim_%d.";
                        outputPath = VideoKitStorage.getInstance()
                                .getOutputDirectory();
                        outputPath = outputPath
                                + String.format(Locale.US, filename,
                                        (int) (Math.random() * 10000));

                        // The fallback keeps the input's own extension, not the container's.
                        outputPath = outputPath + TimeFormat.getExtension(
                                inputVideo.path);
                    }
                } catch (Throwable e) {
                    AppLog.error("TrimOutCommandGenerator."
                            + "generateTrimOutCommand: " + e.toString());
                    CrashlyticsWrapper.logException(e);
                }

            } else {
                outputPath = outFilePath;
            }

            // If the container cannot hold the final codecs, the extension of a derived path is
            // swapped for one that can (h264 with mp3 gives mp4) and the path is regenerated.
            // Unlisted pairs, unknown codecs and a path the caller gave are kept.
            boolean isContainerSupportsEncoding = videoCodec == null || MediaFormatUtils
                    .isCompatible(videoCodec, audioCodec, container);
            // Only a derived path is rewritten; the path with its replaced extension is passed
            // through generateOutputPath again, and that result is used.
            if (!isContainerSupportsEncoding && outFilePath == null) {
                String extension = MediaFormatUtils
                        .getContainerExtension(videoCodec, audioCodec);

                if (extension != null) {
                    outputPath = TimeFormat.replaceExtension(
                            outputPath, extension);
                    outputPath = OutputPathBuilder.generateOutputPath(
                            outputPath, null, null);
                }
            }

            args.add("-y");
            args.add(outputPath);

            result = args.toArray(new String[args.size()]);
        }

        return result;
    }
}
