/*
 * Recolours an image or a video with a fixed curves filter over the red, green and blue channels.
 * EffectUtils may wrap that filter with a watermark overlay. Each command build replaces the
 * inherited outputPath, so a caller must read the path only after building the command it belongs
 * to.
 */
package com.alvovan.effect;

import android.app.Activity;
import android.view.View;

import com.cutvideo.maker.setting.R;

import java.util.LinkedList;
import java.util.List;

public class GoldEffect extends AbstractVideoEffect {
  @Override
  public String getName() {
    return "Gold";
  }

  @Override
  public int getIconRes() {
    return R.drawable.effect_icon_back_for_gold;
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
    final String filter = EffectUtils.addWatermark(imageItem, "curves=r='.062745/.035294 .431373/.537255':g='.070588/.000000 .376471/.341176 .729412/.721569':b='.180392/.066667 .450980/.321569'", watermarkEnabled);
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
    final String filter = EffectUtils.addWatermark(mediaInfo, "curves=r='.062745/.035294 .431373/.537255':g='.070588/.000000 .376471/.341176 .729412/.721569':b='.180392/.066667 .450980/.321569'", watermarkEnabled);
    cmdList.add(filter);

    // The preview flag adds -t 3, capping the rendered output at 3 seconds.
    if (bPreview) {
      cmdList.add("-t");
      cmdList.add("3");
    }

    // add video params
    cmdList.addAll(CodecArgsBuilder.buildCodecArgs(mediaInfo, this, true));

    // set output path
    if (bPreview) {
      // Previews always go to temp storage. The final output uses generateOutputPath with a null
      // directory and the mp4 extension.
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
