/*
 * Inverts the colours of an image or a video with ffmpeg's negate filter, adding a watermark
 * overlay from EffectUtils when one is required. Each buildCommand call regenerates the output
 * path and overwrites the inherited outputPath field.
 */
package com.alvovan.effect;

import android.app.Activity;
import android.view.View;

import com.cutvideo.maker.setting.R;

import java.util.LinkedList;
import java.util.List;

public class NegateEffect extends AbstractVideoEffect {
  @Override
  public String getName() {
    return "Negate";
  }

  @Override
  public int getIconRes() {
    return R.drawable.effect_icon_back_for_negate;
  }

  @Override
  public View createView(final Activity activity, final com.alvovan.videokit.MediaInfo mediaInfo) {
    return null;
  }

  @Override
  public String[] buildCommand(final com.alvovan.videokit.ImageItem imageItem) {
    final List<String> cmdList = new LinkedList<String>();
    cmdList.clear();
    cmdList.add("ffmpeg");
    cmdList.add("-i");
    cmdList.add(imageItem.path);
    cmdList.add("-vf");

    // add watermark if required
    final String filter = EffectUtils.addWatermark(imageItem, "negate", watermarkEnabled);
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
    final List<String> cmdList = new LinkedList<String>();
    cmdList.clear();
    cmdList.add("ffmpeg");
    cmdList.add("-i");
    cmdList.add(mediaInfo.path);
    cmdList.add("-vf");

    // add watermark if required
    final String filter = EffectUtils.addWatermark(mediaInfo, "negate", watermarkEnabled);
    cmdList.add(filter);

    // A preview renders only the first 3 seconds.
    if (bPreview) {
      cmdList.add("-t");
      cmdList.add("3");
    }

    // add video params
    cmdList.addAll(CodecArgsBuilder.buildCodecArgs(mediaInfo, this, true));

    // set output path
    if (bPreview) {
      // The preview output goes in the temp directory, and the final output uses a null directory.
      // Both use mp4.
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
