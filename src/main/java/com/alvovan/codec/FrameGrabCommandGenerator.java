/*
 * Builds an ffmpeg argument list that extracts one second of frames as JPEG images from a point in
 * a video. It applies the source's rotation and predicts the names of the image files ffmpeg will
 * write. Callers run the returned array and then read getFrameFiles, which holds only the names
 * from the latest build.
 */
package com.alvovan.codec;

import com.alvovan.util.AppLog;
import com.alvovan.util.AppStorage;
import com.alvovan.util.TimeFormat;
import com.alvovan.videokit.AppConfig;
import com.alvovan.videokit.MediaInfo;

import java.util.LinkedList;
import java.util.List;
import java.util.Locale;

public class FrameGrabCommandGenerator {

    /**
     * Reused across builds and cleared at the start of each one.
     */
    private List<String> arguments = null;
    /**
     * Replaced on every build, so a list returned earlier by getFrameFiles changes when the
     * generator is used again.
     */
    private List<String> frameFiles = null;

    public FrameGrabCommandGenerator() {
        this.arguments = new LinkedList<String>();
        this.frameFiles = new LinkedList<String>();
    }

    /**
     * Returns the live internal list, not a copy.
     */
    public List<String> getFrameFiles() {
        return this.frameFiles;
    }

    public String[] buildFrameGrabCommand(int atTimeMsec, MediaInfo mediaInfo) {
        this.arguments.clear();
        this.arguments.add("ffmpeg");
        this.arguments.add("-ss");
        // Placing -ss before -i makes ffmpeg seek in the input rather than decode up to that
        // point.
        this.arguments.add(TimeFormat.formatTime(atTimeMsec));
        // The frames are turned by the filter below, not a second time by ffmpeg itself.
        this.arguments.add("-noautorotate");
        this.arguments.add("-i");
        this.arguments.add(mediaInfo.path);
        this.arguments.add("-map");
        this.arguments.add("0:v");

        // The rotation and the rate go in one -vf, since ffmpeg keeps only the last -vf.
        String filters = "";
        if (mediaInfo.getAVInfo() != null) {
            // transpose=1 turns the picture 90° clockwise and transpose=2 turns it 90°
            // counter-clockwise. Any angle other than 90, 180 or 270 adds no rotation filter.
            if (mediaInfo.getAVInfo().m_RotationAngle == 90) {
                filters = "transpose=1,";
            }
            else if (mediaInfo.getAVInfo().m_RotationAngle == 270) {
                filters = "transpose=2,";
            }
            else if (mediaInfo.getAVInfo().m_RotationAngle == 180) {
                filters = "hflip,vflip,";
            }
        }
        else {
            // Without AV info the frames are grabbed unrotated.
            AppLog.warn("FrameGrabCommandGenerator.generateGrabCommand, AvInfo in NULL!");
        }

        this.arguments.add("-vf");
        // With a rotation of 90 and a frameGrabFps of 10, this yields "transpose=1,fps=10".
        this.arguments.add(String.format(Locale.US,
                "%sfps=%d",
                filters,
                AppConfig.frameGrabFps));

        // The frame cap equals the rate, so ffmpeg stops after about one second of output.
        this.arguments.add("-vframes");
        this.arguments.add(String.format(Locale.US, "%d", AppConfig.frameGrabFps));

        // The random prefix keeps one grab's images apart from another's in the shared cache
        // directory, and prefixName is kept before the pattern suffix is appended.
        final StringBuilder builder = new StringBuilder(AppStorage.getInstance().getCacheDir())
                .append("/")
                .append(TimeFormat.randomName(4));
        final String prefixName = builder.toString();
        builder
                .append("%2d")
                .append(".jpg");

        this.arguments.add("-threads");
        this.arguments.add("0");
        this.arguments.add("-q:v");
        this.arguments.add("4");

        this.arguments.add("-y");
        // The output is an image-sequence pattern, and ffmpeg fills in the frame number.
        this.arguments.add(builder.toString());

        this.frameFiles.clear();
        // Expected names are built as prefix01.jpg up to the frame count, starting at 1 to match
        // ffmpeg's numbering.
        for (int i = 1; i <= AppConfig.frameGrabFps; ++i) {
            builder.setLength(0);
            final String frameFileName = builder.append(prefixName)
                    .append(String.format(Locale.US, "%02d", i))
                    .append(".jpg")
                    .toString();
            this.frameFiles.add(frameFileName);
        }

        return this.arguments.toArray(new String[this.arguments.size()]);
    }

}
