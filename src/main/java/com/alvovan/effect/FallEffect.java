/*
 * Applies a fixed per-channel curves adjustment to an image or a video, adding the EffectUtils
 * watermark wrapper when it is required. Every buildCommand call builds a fresh argument list and
 * overwrites the inherited outputPath field, so the path read afterwards belongs to the last
 * command built. The effect has no settings view and reports that it supports audio.
 */
package com.alvovan.effect;

import android.app.Activity;
import android.view.View;

import com.cutvideo.maker.setting.R;

import java.util.LinkedList;
import java.util.List;

public class FallEffect extends AbstractVideoEffect {
    @Override
    public String getName() {
        return "Fall";
    }

    @Override
    public int getIconRes() {
        return R.drawable.effect_icon_back_for_fall;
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
        final String filter = EffectUtils.addWatermark(imageItem, "curves=r='.250980/.247059 .462745/.525490':g='0/0 1/1':b='.274510/.031373 .384314/.250980 .721569/.600000 .913725/.803922'", watermarkEnabled);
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
        final String filter = EffectUtils.addWatermark(mediaInfo, "curves=r='.250980/.247059 .462745/.525490':g='0/0 1/1':b='.274510/.031373 .384314/.250980 .721569/.600000 .913725/.803922'", watermarkEnabled);
        cmdList.add(filter);

        // A preview is cut to 3 seconds. Because -t comes after -i, it limits the output rather
        // than the input.
        if (bPreview) {
            cmdList.add("-t");
            cmdList.add("3");
        }

        // add video params
        cmdList.addAll(CodecArgsBuilder.buildCodecArgs(mediaInfo, this, true));

        // set output path
        if (bPreview) {
            // Previews are written to the temp directory. The final render passes null as the
            // directory to generateOutputPath, and both cases pass mp4 as the extension.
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
