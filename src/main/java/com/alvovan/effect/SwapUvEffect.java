/*
 * Builds ffmpeg commands that run the swapuv filter, which exchanges the U and V chroma planes of
 * each frame, on an image or a video, and gives the SwapUV name and icon. Unlike the curve
 * effects, there is no filter string to keep in sync, only the filter name passed to
 * EffectUtils.addWatermark. Video commands add a three-second limit for previews and the shared
 * codec options. Every command ends with -y and the output path, which is also stored in
 * outputPath.
 */
package com.alvovan.effect;

import android.app.Activity;
import android.view.View;

import com.alvovan.util.OutputPathBuilder;
import com.alvovan.videokit.ImageItem;
import com.alvovan.videokit.MediaInfo;
import com.alvovan.videokit.VideoKitStorage;
import com.cutvideo.maker.setting.R;

import java.util.LinkedList;
import java.util.List;

public class SwapUvEffect extends AbstractVideoEffect {

    @Override
    public View createView(Activity context, MediaInfo inputItem) {
        return null;
    }

    @Override
    public String[] buildCommand(ImageItem inputImage) {
        List<String> ffmpegArguments = new LinkedList<>();
        ffmpegArguments.clear();

        ffmpegArguments.add("ffmpeg");
        ffmpegArguments.add("-i");
        ffmpegArguments.add(inputImage.path);
        ffmpegArguments.add("-vf");
        // The filter name is passed to addWatermark, which builds the -vf value from it and
        // watermarkEnabled.
        ffmpegArguments.add(EffectUtils.addWatermark(inputImage, "swapuv", watermarkEnabled));

        // The image output goes to the temp directory with null passed as the extension, while the
        // video outputs pass mp4.
        outputPath = OutputPathBuilder.generateOutputPath(inputImage.path, VideoKitStorage.getInstance().getTempDir(), null);

        ffmpegArguments.add("-y");
        ffmpegArguments.add(outputPath);

        return ffmpegArguments.toArray(new String[ffmpegArguments.size()]);
    }

    @Override
    public String[] buildCommand(MediaInfo inputVideo, boolean isPreview) {
        List<String> ffmpegArguments = new LinkedList<>();
        ffmpegArguments.clear();

        ffmpegArguments.add("ffmpeg");
        ffmpegArguments.add("-i");
        ffmpegArguments.add(inputVideo.path);
        ffmpegArguments.add("-vf");
        ffmpegArguments.add(EffectUtils.addWatermark(inputVideo, "swapuv", watermarkEnabled));

        if (isPreview) {
            ffmpegArguments.add("-t");
            ffmpegArguments.add("3");
        }

        ffmpegArguments.addAll(CodecArgsBuilder.buildCodecArgs(inputVideo, this, true));

        // Previews go to the temp directory; the final output passes null for the directory.
        if (isPreview) {
            outputPath = OutputPathBuilder.generateOutputPath(inputVideo.path, VideoKitStorage.getInstance().getTempDir(), "mp4");
        } else {
            outputPath = OutputPathBuilder.generateOutputPath(inputVideo.path, null, "mp4");
        }

        ffmpegArguments.add("-y");
        ffmpegArguments.add(outputPath);

        return ffmpegArguments.toArray(new String[ffmpegArguments.size()]);
    }

    @Override
    public String getName() {
        return "SwapUV";
    }

    @Override
    public int getIconRes() {
        return R.drawable.effect_icon_back_for_swapuv;
    }

    @Override
    public boolean isEnabled() {
        return true;
    }
}
