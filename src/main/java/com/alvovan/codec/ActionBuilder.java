/*
 * Turns clip lists and music settings into ffmpeg argument arrays and wraps each one in an
 * EditTask with its input and output set, ready for TaskQueue or an ExportTaskGroup. Joining comes
 * in two forms: a stream copy driven by a concat list file, or a full re-encode through a single
 * filter_complex graph. The music tasks share createMusicTask, which places the music's seek and
 * length options just before its input. addAudioInput and buildAudioTrimFilter only emit fragments
 * for a caller assembling a slideshow command.
 */
package com.alvovan.codec;

import com.alvovan.action.EditTask;
import com.alvovan.util.AppLog;
import com.alvovan.util.AppStorage;
import com.alvovan.util.CrashlyticsWrapper;
import com.alvovan.util.OutputPathBuilder;
import com.alvovan.util.TimeFormat;
import com.alvovan.videokit.AudioTrack;
import com.alvovan.videokit.MediaInfo;
import com.alvovan.videokit.VideoKitStorage;

import java.io.File;
import java.io.FileOutputStream;
import java.util.LinkedList;
import java.util.List;
import java.util.Locale;

/**
 * Builds the join, merge and music tasks, and the audio fragments of the slideshow command.
 */
public class ActionBuilder {

    /**
     * Concatenates the clips in order with the concat demuxer, copying the streams; the clips must
     * share their codecs. The output is named after baseName, with the container's extension, in
     * the output folder.
     */
    public static EditTask createMergeAction(List<MediaInfo> clips, ContainerFormat container,
            VideoCodec videoCodec, AudioCodec audioCodec, String baseName) {
        List<String> paths = new LinkedList<String>();
        for (MediaInfo clip : clips) {
            paths.add(clip.path);
        }
        String outputPath = newOutputPath(baseName, container.getName());
        // -safe 0 lets the list hold absolute paths. With an empty clip list the list file is
        // still written, and then clips.get(0) throws IndexOutOfBoundsException.
        String[] command = new String[] {"ffmpeg", "-f", "concat", "-safe", "0", "-i",
                writeConcatList(paths), "-c", "copy", "-y", outputPath};
        return createTask(command, clips.get(0).path, outputPath);
    }

    /**
     * Re-encodes every clip to width x height at fps (fitted and padded by VideoScaleRotateUtil)
     * and joins them with the concat filter into an mpeg4/aac mp4. A clip without sound
     * contributes silence.
     */
    public static EditTask createTranscodeJoinAction(List<MediaInfo> clips, int width, int height,
            int fps) {
        // Every clip's audio is resampled to the highest sample rate among the clips, so all
        // concat segments share one rate.
        int sampleRate = MediaFormatUtils.getMaxAudioSampleRate(clips);
        List<String> args = new LinkedList<String>();
        args.add("ffmpeg");
        StringBuilder filter = new StringBuilder();
        StringBuilder concat = new StringBuilder();
        VideoScaleRotateUtil scaler = new VideoScaleRotateUtil();
        for (int i = 0; i < clips.size(); i++) {
            MediaInfo clip = clips.get(i);
            args.add("-i");
            args.add(clip.path);
            // For clip 1 at 30 fps, the video chain starts "[1:v] fps=30," and
            // VideoScaleRotateUtil completes it and supplies its output label.
            scaler.generateScaleRotateString(clip, String.format(Locale.US, "[%d:v] fps=%d,", i, fps),
                    width, height);
            filter.append(scaler.getFilter()).append(";");
            if (clip.getAVInfo().m_NumOfAudioStreams > 0) {
                filter.append(String.format(Locale.US, "[%d:a] aresample=%d,", i, sampleRate));
            } else {
                // concat with a=1 needs an audio segment for every clip, so a silent clip gets
                // generated silence of its own length; 4500 ms gives duration=4.500.
                filter.append(String.format(Locale.US, "anullsrc=r=%d,atrim=duration=%.3f,", sampleRate,
                        clip.getDuration() / 1000.0));
            }
            // Forcing stereo gives every segment the same layout, which concat requires.
            filter.append(String.format(Locale.US, "aformat=channel_layouts=stereo [a%d];", i));
            // The concat inputs alternate video and audio per clip in clip order; with two clips
            // the graph ends with "concat=n=2:v=1:a=1 [v][a]".
            concat.append(scaler.getOutputLabel().trim()).append(String.format(Locale.US, "[a%d]", i));
        }
        filter.append(concat).append(String.format(Locale.US, "concat=n=%d:v=1:a=1 [v][a]", clips.size()));
        String outputPath = newOutputPath("AlvoVan_join", "mp4");
        String[] tail = new String[] {"-filter_complex", filter.toString(), "-map", "[v]", "-map", "[a]",
                "-vcodec", "mpeg4", "-q:v", "4", "-r", String.valueOf(fps), "-acodec", "aac", "-ar",
                String.valueOf(sampleRate), "-y", outputPath};
        for (String arg : tail) {
            args.add(arg);
        }
        return createTask(args.toArray(new String[args.size()]), clips.get(0).path, outputPath);
    }

    /**
     * Mixes the video's sound at videoVolume with the music range at musicVolume; the video is
     * copied and the result keeps the video's length. A range end at or before its start means
     * the track to its end.
     */
    public static EditTask createMixMusicAction(MediaInfo video, AudioTrack music, float videoVolume,
            float musicVolume, int musicStartMs, int musicEndMs, AudioCodec audioCodec,
            ContainerFormat container) {
        // Locale.US keeps the decimal point, so 0.8 always becomes "0.80". duration=first ends the
        // mix with the video's sound.
        String filter = String.format(Locale.US,
                "[0:a]volume=%.2f[a0];[1:a]volume=%.2f[a1];[a0][a1]amix=inputs=2:duration=first[a]",
                videoVolume, musicVolume);
        return createMusicTask(video, music, musicStartMs, musicEndMs, audioCodec, container,
                new String[] {"-filter_complex", filter, "-map", "0:v", "-map", "[a]"});
    }

    /**
     * For a video without sound: the music range at musicVolume becomes its audio, padded with
     * silence or cut to the video's length.
     */
    public static EditTask createAddMusicAction(MediaInfo video, AudioTrack music, float musicVolume,
            int musicStartMs, int musicEndMs, AudioCodec audioCodec, ContainerFormat container) {
        // apad pads the sound with endless silence, so -shortest is what stops the output at the
        // video's end; a music file without an audio stream leaves 1:a with nothing to map.
        return createMusicTask(video, music, musicStartMs, musicEndMs, audioCodec, container,
                new String[] {"-map", "0:v", "-map", "1:a", "-filter:a",
                        String.format(Locale.US, "volume=%.2f,apad", musicVolume), "-shortest"});
    }

    /**
     * Adds the track as the next input (input #1 after the slides); a track shorter than the video
     * is looped, the output's -t ends it.
     */
    public static void addAudioInput(List<String> args, int videoDurationMs, AudioTrack track) {
        // -stream_loop must come before its -i to apply to that input; a 30 s track under a 45 s
        // video loops.
        if (track.getDuration() < videoDurationMs) {
            args.add("-stream_loop");
            args.add("-1");
        }
        args.add("-i");
        args.add(track.path);
    }

    /**
     * The filter chain from inLabel that keeps trimStartMs..trimEndMs of the track (to its end when
     * trimEndMs is not after trimStartMs) and fades it in and out over 2.5 s, the fade-out ending
     * with the track range or the video, whichever ends first. It has no output label.
     */
    public static String buildAudioTrimFilter(int videoDurationMs, AudioTrack track, int trimStartMs,
            int trimEndMs, String inLabel) {
        // With trimStart 5000, trimEnd 0, a 60000 ms track and a 20000 ms video, endMs is 60000
        // and lengthMs is 20000, so the fade-out starts at 17.500. asetpts makes the fade times
        // count from the trimmed start, and ranges under 2.5 s start the fade-out at 0.
        int endMs = trimEndMs > trimStartMs ? trimEndMs : track.getDuration();
        int lengthMs = Math.min(endMs - trimStartMs, videoDurationMs);
        return String.format(Locale.US,
                "%s atrim=start=%.3f:end=%.3f,asetpts=PTS-STARTPTS,afade=t=in:ss=0:d=2.5,"
                        + "afade=t=out:st=%.3f:d=2.5",
                inLabel, trimStartMs / 1000.0, endMs / 1000.0, Math.max(0, lengthMs - 2500) / 1000.0);
    }

    private static EditTask createMusicTask(MediaInfo video, AudioTrack music, int musicStartMs,
            int musicEndMs, AudioCodec audioCodec, ContainerFormat container, String[] mapping) {
        List<String> args = new LinkedList<String>();
        args.add("ffmpeg");
        args.add("-i");
        args.add(video.path);
        // These options come after the video's -i and before the music's, so they apply only to
        // the music; a range of 10000 to 40000 seeks 10 s and reads 30 s.
        if (musicStartMs > 0) {
            args.add("-ss");
            args.add(TimeFormat.formatTime(musicStartMs));
        }
        if (musicEndMs > musicStartMs) {
            args.add("-t");
            // A negative start is treated as 0 here, so the length is the whole end time.
            args.add(TimeFormat.formatTime(musicEndMs - Math.max(0, musicStartMs)));
        }
        args.add("-i");
        args.add(music.path);
        for (String arg : mapping) {
            args.add(arg);
        }
        // The video is copied untouched; only the sound is re-encoded, with the encoder mapped
        // from the codec name.
        args.add("-vcodec");
        args.add("copy");
        args.add("-acodec");
        args.add(CodecNameMapper.toFfmpegEncoder(audioCodec.getName()));
        String outputPath = OutputPathBuilder.generateOutputPath(video.path,
                VideoKitStorage.getInstance().getOutputDirectory(), container.getName());
        args.add("-y");
        args.add(outputPath);
        return createTask(args.toArray(new String[args.size()]), video.path, outputPath);
    }

    private static EditTask createTask(String[] command, String inputPath, String outputPath) {
        EditTask task = new EditTask();
        task.setCommand(command);
        task.setInputPath(inputPath);
        task.setOutputPath(outputPath);
        return task;
    }

    private static String newOutputPath(String baseName, String extension) {
        return OutputPathBuilder.generateOutputPath(
                VideoKitStorage.getInstance().getOutputDirectory() + "/" + baseName + "." + extension,
                null, null);
    }

    /**
     * Writes the concat demuxer's list (one "file '<path>'" line per clip) into the temp folder;
     * it is deleted with the export's other temp files.
     */
    private static String writeConcatList(List<String> paths) {
        String listPath = VideoKitStorage.getInstance().getTempDir() + "/" + TimeFormat.randomName(5);
        try {
            FileOutputStream out = new FileOutputStream(new File(listPath));
            for (String path : paths) {
                // A single quote is written as '\'' so the path stays one quoted string: it's.mp4
                // becomes file 'it'\''s.mp4'.
                out.write(("file '" + path.replace("'", "'\\''") + "'\n").getBytes("UTF-8"));
            }
            out.close();
        } catch (Exception ex) {
            AppLog.error("ActionBuilder.writeConcatList, exception: " + ex.toString());
            CrashlyticsWrapper.logException(ex);
        }
        // Registering the file puts it with the temp files that are removed after the export.
        AppStorage.getInstance().registerTempFile(listPath);
        return listPath;
    }
}
