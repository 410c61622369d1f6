/*
 * Applies a fixed three-channel curves adjustment to a still image or a video, wrapping it with a
 * watermark through EffectUtils when required. Both buildCommand overloads return a complete
 * ffmpeg argument array and store the chosen destination in the inherited outputPath field, which
 * each call overwrites. The video overload adds a 3-second cap and a temp-directory destination
 * for previews.
 */
package com.alvovan.effect;

import android.app.Activity;
import android.view.View;

import com.cutvideo.maker.setting.R;

import java.util.LinkedList;
import java.util.List;

public class FoggyEffect extends AbstractVideoEffect {
    @Override
    public String getName() {
        return "Foggy";
    }

    @Override
    public int getIconRes() {
        return R.drawable.effect_icon_back_for_foggy_blue;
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
        final String filter = EffectUtils.addWatermark(imageItem, "curves=r='.400000/.352941 .435294/.423529':g='.325490/.286275 .364706/.352941':b='.337255/.392157 .474510/.462745'", watermarkEnabled);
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
        final String filter = EffectUtils.addWatermark(mediaInfo, "curves=r='.400000/.352941 .435294/.423529':g='.325490/.286275 .364706/.352941':b='.337255/.392157 .474510/.462745'", watermarkEnabled);
        cmdList.add(filter);

        // With bPreview set, only the first 3 seconds are rendered, which keeps the preview quick.
        if (bPreview) {
            cmdList.add("-t");
            cmdList.add("3");
        }

        // add video params
        cmdList.addAll(CodecArgsBuilder.buildCodecArgs(mediaInfo, this, true));

        // set output path
        if (bPreview) {
            // A preview is written to temp storage, while the final render gets null for the
            // directory argument. In both cases the extension is mp4.
            outputPath = com.alvovan.util.OutputPathBuilder.generateOutputPath(mediaInfo.path, com.alvovan.videokit.VideoKitStorage.getInstance().getTempDir(), "mp4");
        } else {
            outputPath = com.alvovan.util.OutputPathBuilder.generateOutputPath(mediaInfo.path, null, "mp4");
        }

        cmdList.add("-y");
        cmdList.add(outputPath);

        return cmdList.toArray(new String[cmdList.size()]);
    }

    @Override
    public boolean supportsAudio() {
        return true;
    }
}
