/*
 * Mirrors the left half of each frame onto the right half of an image or a video. EffectUtils
 * wraps the filter graph with a watermark overlay when required. Each build overwrites the
 * inherited outputPath.
 */
package com.alvovan.effect;

import android.app.Activity;
import android.view.View;

import com.cutvideo.maker.setting.R;

import java.util.LinkedList;
import java.util.List;

public class MirrorEffect extends AbstractVideoEffect {
  @Override
  public String getName() {
    return "Mirror";
  }

  @Override
  public int getIconRes() {
    return R.drawable.effect_icon_back_for_mirror;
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
    final String filter = EffectUtils.addWatermark(imageItem, "crop=iw/2:ih:0:0,split[tmp],pad=2*iw[left]; [tmp]hflip[right]; [left][right] overlay=W/2", watermarkEnabled);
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
    final String filter = EffectUtils.addWatermark(mediaInfo, "crop=iw/2:ih:0:0,split[tmp],pad=2*iw[left]; [tmp]hflip[right]; [left][right] overlay=W/2", watermarkEnabled);
    cmdList.add(filter);

    // For a preview, -t 3 caps the output at 3 seconds.
    if (bPreview) {
      cmdList.add("-t");
      cmdList.add("3");
    }

    // add video params
    cmdList.addAll(CodecArgsBuilder.buildCodecArgs(mediaInfo, this, true));

    // set output path
    if (bPreview) {
      // Previews go to temp storage. The final render passes null as the directory and mp4 as the
      // extension.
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
