/*
 * Builds ffmpeg commands for two stages of a slideshow. buildImageVideoCommand turns one image
 * into a short fixed-size MPEG-4 clip in the temp directory, optionally with fades.
 * buildSlideMakerCommand joins a list of files through a concat list file, optionally adds a
 * trimmed and faded audio track, and writes the result to the output directory. Both reuse one
 * argument list and one StringBuilder, so a generator must not build two commands at once.
 * getOutputPath reports the file from the latest build.
 */
package com.alvovan.codec;

import com.alvovan.util.AppLog;
import com.alvovan.util.AppStorage;
import com.alvovan.util.CrashlyticsWrapper;
import com.alvovan.util.TimeFormat;
import com.alvovan.videokit.AudioTrack;
import com.alvovan.videokit.ImageItem;
import com.alvovan.videokit.VideoKitStorage;

import java.io.File;
import java.io.FileOutputStream;
import java.util.LinkedList;
import java.util.List;
import java.util.Locale;

public class ImageToVideoCommandGenerator {

    /**
     * Cleared at the start of each build.
     */
    private List<String> arguments = null;
    /**
     * Set by whichever build ran last.
     */
    private String outputPath = null;
    private StringBuilder builder;

    public ImageToVideoCommandGenerator() {
        this.arguments = new LinkedList<>();
        this.builder = new StringBuilder();
    }

    /**
     * Escapes a single quote for the quoted 'file' lines: each one closes the quote, adds an
     * escaped quote and reopens. For example, a'b becomes a'\''b.
     */
    private String escapeSingleQuotes(String pathname) {
        String newPathname = pathname;
        if (pathname.contains("'")) {
            newPathname = pathname.replace("'", "'\\''");
        }
        return newPathname;
    }


    /**
     * Writes one "file '<path>'" line per entry to a randomly named file in the temp directory and
     * returns that path.
     */
    private String writeConcatFileList(List<String> pathnameList) {
        // open concat file for writing
        String path = VideoKitStorage.getInstance().getTempDir();
        String separator = "/";
        path = path + separator;
        String appendix = TimeFormat.randomName(5);
        path = path + appendix;
        final File concatFile = new File(path);

        try {
            final FileOutputStream fos = new FileOutputStream(concatFile);
            for (int i = 0; i < pathnameList.size(); ++i) {
                String line = "file '";
                String pathname = pathnameList.get(i);
                pathname = escapeSingleQuotes(pathname);
                line += pathname;
                line += "'\n";
                // getBytes uses the platform default charset.
                fos.write(line.getBytes());
            }
            fos.flush();
            fos.close();
        } catch (Throwable ex) {
            // A failed write is only logged, and the path is still returned to the caller.
            AppLog.error("MergeUtils.generateConcatFileList, exception: " + ex.toString());
            CrashlyticsWrapper.logException(ex);
        }

        return path;
    }

    public String getOutputPath() {
        return this.outputPath;
    }

    public String[] buildImageVideoCommand(ImageItem imageItem, int width, int height, int frameDurationMs, int outputQuality, boolean isVideoTransitionEffectEnabled) {
        float fadeIn = 0.5f;
        float fadeOut = 1.0f;
        this.arguments.clear();

        float frameDurationSec = frameDurationMs / 1000.0f;
        // Longer slides get longer fades. A 5000 ms slide gives 1.0 s fades, with the fade-out
        // starting at 4.0 s, and anything over 10 s gets 2.0 s fades.
        if (frameDurationSec <= 3) {
            fadeIn = 0.5f;
            fadeOut = 0.5f;
        } else if (frameDurationSec <= 6) {
            fadeIn = 1.0f;
            fadeOut = 1.0f;
        } else if (frameDurationSec <= 10) {
            fadeIn = 1.5f;
            fadeOut = 1.5f;
        } else {
            fadeIn = 2.0f;
            fadeOut = 2.0f;
        }

        this.arguments.add("ffmpeg");

        this.arguments.add("-loop");
        this.arguments.add("1");
        this.arguments.add("-i");
        this.arguments.add(imageItem.path);

        this.builder.setLength(0);
        // Fits the image inside width×height while keeping its aspect ratio, then pads it to
        // centre it. For a 640×640 image in a 1280×720 frame, the factor is min(2, 1.125) = 1.125,
        // giving 720×720 padded 280 px on each side. The commas inside min are escaped so the
        // filter parser does not split on them.
        final String scaleFilter = String.format(Locale.US,
                "scale=iw*min(%d/iw\\,%d/ih):ih*min(%d/iw\\,%d/ih),pad=%d:%d:(%d-iw)/2:(%d-ih)/2",
                width, height,
                width, height,
                width, height,
                width, height);
        this.builder.append(scaleFilter);
        // Forces a common pixel format and square pixels so the clips can be joined later with
        // stream copy.
        this.builder.append(",format=yuv420p,setsar=sar=1/1");

        if (isVideoTransitionEffectEnabled) {
            final String fadeFilter = String.format(Locale.US, ",fade=t=in:st=0:d=%.1f,fade=t=out:st=%.1f:d=%.1f ",
                    fadeIn, frameDurationSec - fadeOut, fadeOut);
            this.builder.append(fadeFilter);
        }

        this.arguments.add("-vf");
        this.arguments.add(this.builder.toString());
        this.arguments.add("-vcodec");
        this.arguments.add("mpeg4");
        this.arguments.add("-r");
        this.arguments.add("25");
        this.arguments.add("-q:v");
        this.arguments.add(String.valueOf(outputQuality));
        this.arguments.add("-t");
        // Together with -loop 1, this length sets how long the clip lasts.
        this.arguments.add(TimeFormat.formatTime(frameDurationMs));

        this.arguments.add("-y");

        this.builder.setLength(0);
        final String appendix = TimeFormat.randomName(4);
        this.builder.append(VideoKitStorage.getInstance().getTempDir())
                .append("/")
                .append(appendix)
                .append(".mp4");
        this.outputPath = this.builder.toString();
        this.arguments.add(this.outputPath);
        // The clip is registered as a temp file once its path is known.
        AppStorage.getInstance().registerTempFile(this.outputPath);

        return this.arguments.toArray(new String[this.arguments.size()]);
    }


    /**
     * The concat input comes first, so the audio, when present, is input 1.
     */
    public String[] buildSlideMakerCommand(List<String> imagePathnameList, AudioTrack audioTrack, int frameDurationMsec, int audioStartTimeMsec, int audioStopTimeMsec) {
        AppLog.debug("ImageToVideoCommandGenerator.generateSlideMakerCommand, audioStartTime: " + audioStartTimeMsec + " audioEndTime: " + audioStopTimeMsec);

        // The expected video length, for example 4 images × 3000 ms = 12000 ms.
        int duration = imagePathnameList.size() * frameDurationMsec;

        this.arguments.clear();
        this.arguments.add("ffmpeg");
        this.arguments.add("-f");
        this.arguments.add("concat");
        // -safe 0 lets the concat list contain absolute paths.
        this.arguments.add("-safe");
        this.arguments.add("0");
        final String concatFile = writeConcatFileList(imagePathnameList);
        this.arguments.add("-i");
        this.arguments.add(concatFile); // path to concat file

        if (audioTrack != null) {
            final int audioDuration = audioStopTimeMsec - audioStartTimeMsec;
            //ffmpeg -ss [trim stamp] -t [track duration] -i [track] -c:v copy [output]
            this.arguments.add("-ss");
            this.arguments.add(TimeFormat.formatTime(audioStartTimeMsec));
            this.arguments.add("-t");
            this.arguments.add(TimeFormat.formatTime(audioDuration));
            this.arguments.add("-i");
            this.arguments.add(audioTrack.path); // input audio track
            this.arguments.add("-acodec");
            this.arguments.add("aac");
            this.arguments.add("-q:a");
            this.arguments.add("255");

            // Audio that runs shorter than the slides, but for more than 5 s, fades out at its own
            // end: 8000 ms of audio against 12000 ms of slides gives st=6.0. Audio that runs
            // longer fades out 2 s before the video ends, at 10.0 for 12000 ms. Equal lengths, or
            // short audio of 5 s or less, get no filter.
            if ((audioDuration < duration) && (audioDuration > 5000)) {
                // the audio is shorter the frames, add fade out effect
                double fadeOutStart = (audioDuration / 1000.0f) - 2.0;
                String afadeFilter = String.format(Locale.US, "afade=t=in:ss=0:d=2.0,afade=t=out:st=%.1f:d=2.0", fadeOutStart);
                this.arguments.add("-af");
                this.arguments.add(afadeFilter);
            } else if (audioDuration > duration) {
                // the audio is longer than the list of frames, add fade out
                // effect before the end of the video
                double fadeOutStart = (duration / 1000.0f) - 2.0;
                String afadeFilter = String.format(Locale.US, "afade=t=in:ss=0:d=2.0,afade=t=out:st=%.1f:d=2.0", fadeOutStart);
                this.arguments.add("-af");
                this.arguments.add(afadeFilter);
            }
        }

        this.arguments.add("-vcodec");
        // The video stream is copied rather than re-encoded.
        this.arguments.add("copy");
        // ffmpeg -f concat -i [path to concat file] -vcodec copy [video file name]

        final int numTempAffix = (int) (Math.random() * 10000);
        this.builder.setLength(0);
        this.builder.append(VideoKitStorage.getInstance().getOutputDirectory())
                .append("/")
                .append("AlvoVan_Slide")
                .append(String.valueOf(numTempAffix))
                .append(".mp4");
        this.outputPath = this.builder.toString();
        arguments.add("-t");
        // The output is capped at the slide duration, which cuts off any longer audio.
        arguments.add(TimeFormat.formatTime(duration));
        this.arguments.add("-y");
        this.arguments.add(this.outputPath);

        return this.arguments.toArray(new String[this.arguments.size()]);

    }
}
