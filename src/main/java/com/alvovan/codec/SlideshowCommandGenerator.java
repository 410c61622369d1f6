/*
 * Builds ffmpeg argument arrays for a slideshow. Each image is scaled and padded into a numbered
 * JPEG in the temp directory, and a second command reads those JPEGs as an image sequence, adds
 * optional music and encodes an mpeg4 MP4. The frame names carry a prefix chosen once per
 * instance, so the frames and the slideshow must come from the same generator. The argument list
 * and string builder are reused, so each call clears them first, and outputPath holds the path
 * produced by the latest call.
 */
package com.alvovan.codec;

import com.alvovan.util.OutputPathBuilder;
import com.alvovan.util.TimeFormat;
import com.alvovan.videokit.AudioTrack;
import com.alvovan.videokit.ImageItem;
import com.alvovan.videokit.VideoKitStorage;

import java.util.LinkedList;
import java.util.List;
import java.util.Locale;

public class SlideshowCommandGenerator {
    private List<String> args = null;

    private StringBuilder commandBuilder;
    private String tempSubdir;

    private String outputPath = null;

    public SlideshowCommandGenerator() {
        args = new LinkedList<String>();

        commandBuilder = new StringBuilder();
        // Appended to the temp directory path with no separator, so it acts as a file name prefix
        // rather than a folder.
        tempSubdir = TimeFormat.randomName(5);
    }

    public String getOutputPath() {
        return this.outputPath;
    }

    public String[] buildFrameExtractCommand(ImageItem imageItem, int index,
            int width, int height) {
        args.clear();
        args.add("ffmpeg");
        args.add("-i");
        args.add(imageItem.path);

        // No rotate filter for the orientation: ffmpeg already turns the picture by its exif tag.
        String scale = "";

        // Fits the image inside width x height keeping its aspect ratio, then pads it, centred, to
        // exactly that size. For example, 4000x3000 into 1280x720 scales by min(0.32, 0.24) = 0.24
        // to 960x720 and pads 160 pixels on each side. The escaped commas stop ffmpeg splitting
        // the min() arguments.
        String scaleStr = "scale=iw*min(%d/iw\\,%d/ih):ih*min(%d"
                + "/iw\\,%d/ih),pad=%d:%d:(%d-iw)/2:(%d-ih)/2";
        scale = String.format(Locale.US, scaleStr, width, height,
            width, height,
            width, height,
            width, height);

        args.add("-vf");
        args.add(scale);

        commandBuilder.setLength(0);
        commandBuilder.append(VideoKitStorage.getInstance().getTempDir()).append("/");
        commandBuilder.append(tempSubdir);
        String imgName = String.format(Locale.US, "%03d.jpg", (index));
        commandBuilder.append(imgName);

        // Writes a single high-quality frame in full-range 4:4:4 and overwrites any earlier file
        // of the same name.
        args.add("-q:v");
        args.add("2");
        args.add("-vframes");
        args.add("1");
        args.add("-pix_fmt");
        args.add("yuvj444p");
        args.add("-y");

        this.outputPath = commandBuilder.toString();
        args.add(this.outputPath);

        return args.toArray(new String[args.size()]);
    }

    public String[] buildSlideshowCommand(AudioTrack track, int slideCount,
            int trimStart, int trimEnd, int slideDuration) {
        float slideSeconds = slideDuration / 1000.0f;
        float videoDuration = slideCount * slideSeconds;
        int videoDurationMS = slideCount * slideDuration;
        boolean isTrimmed = false;

        // Music counts as trimmed when it starts after 0 or ends more than 50 ms before the
        // track's end. A trimEnd of 0 means no end trim, both here and for audioDur.
        if ((track != null)
                && ((trimStart > 0) || (trimEnd > 0 && trimEnd < (track.getDuration() - 50)))) {
            isTrimmed = true;
        }

        float audioDur = 0;

        if (track != null) {
            audioDur = track.getDuration() / 1000.0f;

            if (trimEnd > 0) {
                audioDur = (trimEnd - trimStart) / 1000.0f;
            }
        }

        args.clear();
        args.add("ffmpeg");
        args.add("-r");

        // One frame per slide: a 3000 ms slide gives -r 1/3.00, one input frame every three
        // seconds.
        args.add(String.format(Locale.US, "1/%.2f", slideSeconds));
        args.add("-f");
        args.add("image2");
        args.add("-i");

        commandBuilder.setLength(0);
        commandBuilder.append(VideoKitStorage.getInstance().getTempDir()).append("/");
        commandBuilder.append(tempSubdir);
        commandBuilder.append("%3d.jpg");
        args.add(commandBuilder.toString());

        String audioFilter;

        if (track != null) {
            if (!isTrimmed) {
                ActionBuilder.addAudioInput(args, videoDurationMS,
                        track);
            } else {
                args.add("-i");
                args.add(track.path);
            }
        }

        args.add("-vcodec");
        args.add("mpeg4");

        if (track != null) {
            args.add("-acodec");
            args.add("aac");
        }

        args.add("-pix_fmt");
        args.add("yuv420p");

        String filterStr;

        if (track != null) {
            args.add("-q:a");
            args.add("255");
            // Music shorter than the slideshow but longer than 5 s is mapped without fades,
            // trimmed by a filter if needed. Otherwise both fades apply: with 5 slides of 3 s, the
            // fade-out starts at 12.5 s and ends with the 15 s video.
            if ((audioDur < videoDuration) && (audioDur > 5)) {
                if (isTrimmed) {
                    args.add("-filter_complex");
                    audioFilter = ActionBuilder.buildAudioTrimFilter(videoDurationMS,
                            track, trimStart, trimEnd, "[1:a]");

                    args.add(audioFilter + " [a] ");
                    args.add("-map");
                    args.add("[a]");
                } else {
                    args.add("-map");
                    args.add("1");
                }
            } else {
                args.add("-filter_complex");

                if (isTrimmed) {
                    // aselect keeps only the trim window, given in seconds, and asetpts restarts
                    // its timestamps at zero so the fades line up with the video.
                    filterStr = " [1:a]"
                            + " aselect='between(t\\,%.2f\\,%.2f)',"
                            + " asetpts=N/SR/TB,afade=t=in:ss=0:d=2.5,"
                            + "afade=t=out:st=%.1f:d=2.5 [a]";

                    audioFilter = String.format(Locale.US,
                            filterStr,
                            trimStart / 1000.0f,
                            trimEnd / 1000.0f,
                            (videoDuration - 2.5));
                } else {
                    filterStr = " [1:a] afade=t=in:ss=0:d=2.5,"
                            + "afade=t=out:st=%.1f:d=2.5 [a]";

                    audioFilter = String.format(Locale.US,
                            filterStr,
                            (videoDuration - 2.5));
                }

                args.add(audioFilter);
                args.add("-map");
                args.add("[a]");
            }
        }

        args.add("-q:v");
        args.add("4");
        // fps, not -r: beside a -filter_complex, -r 25 ends the video after the last slide's
        // first frame.
        args.add("-vf");
        args.add("fps=25");
        args.add("-map");
        args.add("0");

        // Caps the output at slideCount x slideDuration, so longer music is cut at the last slide.
        args.add("-t");
        args.add(TimeFormat.formatTime(videoDurationMS));

        commandBuilder.setLength(0);
        commandBuilder.append(VideoKitStorage.getInstance().getOutputDirectory())
                .append("/")
                .append("AlvoVan_Slide.mp4");

        // The result of generateOutputPath is both the final argument and the value that
        // getOutputPath returns.
        this.outputPath = OutputPathBuilder.generateOutputPath(commandBuilder.toString(),
                null, null);
        args.add("-y");
        args.add(this.outputPath);

        return args.toArray(new String[args.size()]);
    }
}
