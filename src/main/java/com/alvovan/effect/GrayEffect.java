/*
 * Removes colour from an image or a video by fixing both chroma planes to one constant with
 * lutyuv, plus a watermark when EffectUtils requires one. Unlike the curves effects, its video
 * command drops audio with -an, and supportsAudio reports false to match. Each build overwrites
 * the inherited outputPath.
 */
package com.alvovan.effect;

import android.app.Activity;
import android.view.View;

import com.cutvideo.maker.setting.R;

import java.util.LinkedList;
import java.util.List;

public class GrayEffect extends AbstractVideoEffect {
    @Override
    public String getName() {
        return "Gray";
    }

    @Override
    public int getIconRes() {
        return R.drawable.effect_icon_back_for_gray;
    }

    @Override
    public View createView(final Activity activity, final com.alvovan.videokit.MediaInfo mediaInfo) {
        return null;
    }

    @Override
    public String[] buildCommand(final com.alvovan.videokit.ImageItem imageItem) {
        final List<String> cmdList = new LinkedList<>();
        cmdList.clear();
        cmdList.add("ffmpeg");
        cmdList.add("-i");
        cmdList.add(imageItem.path);
        cmdList.add("-vf");

        // add watermark if required
        final String filter = EffectUtils.addWatermark(imageItem, "lutyuv=u=128:v=128", watermarkEnabled);
        cmdList.add(filter);


        // set output path
        outputPath = com.alvovan.util.OutputPathBuilder.generateOutputPath(imageItem.path, com.alvovan.videokit.VideoKitStorage.getInstance().getTempDir(), null);

        // add output file
        cmdList.add("-y");
        cmdList.add(outputPath);

        return cmdList.toArray(new String[cmdList.size()]);
    }

    @Override
    public String[] buildCommand(final com.alvovan.videokit.MediaInfo mediaInfo, final boolean bPreview) {
        final List<String> cmdList = new LinkedList<>();
        cmdList.clear();
        cmdList.add("ffmpeg");
        cmdList.add("-i");
        cmdList.add(mediaInfo.path);
        cmdList.add("-vf");

        // add watermark if required
        final String filter = EffectUtils.addWatermark(mediaInfo, "lutyuv=u=128:v=128", watermarkEnabled);
        cmdList.add(filter);

        // The preview is limited to 3 seconds of output.
        if (bPreview) {
            cmdList.add("-t");
            cmdList.add("3");
        }

        // add video params; no audio, as supportsAudio says
        cmdList.addAll(CodecArgsBuilder.buildCodecArgs(mediaInfo, this, true));
        cmdList.add("-an");

        // set output path
        if (bPreview) {
            // Previews are written to the temp directory. The final render passes null as the
            // directory and mp4 as the extension.
            outputPath = com.alvovan.util.OutputPathBuilder.generateOutputPath(mediaInfo.path, com.alvovan.videokit.VideoKitStorage.getInstance().getTempDir(), "mp4");
        } else {
            outputPath = com.alvovan.util.OutputPathBuilder.generateOutputPath(mediaInfo.path, null, "mp4");
        }

        cmdList.add("-y");
        cmdList.add(outputPath);

        return cmdList.toArray(new String[cmdList.size()]);
    }

    /**
     * False here matches the -an in the video command.
     */
    @Override
    public boolean supportsAudio() {
        return false;
    }
}
