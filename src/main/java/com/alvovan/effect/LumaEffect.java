/*
 * Brightens an image or a video by doubling each luma sample through lutyuv, with a watermark
 * overlay added by EffectUtils when required. Both command builders replace the inherited
 * outputPath, so the path read afterwards matches the latest call.
 */
package com.alvovan.effect;

import android.app.Activity;
import android.view.View;

import com.cutvideo.maker.setting.R;

import java.util.LinkedList;
import java.util.List;

public class LumaEffect extends AbstractVideoEffect {
  @Override
  public String getName() {
    return "Luma";
  }

  @Override
  public int getIconRes() {
    return R.drawable.effect_icon_back_for_luma;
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
    final String filter = EffectUtils.addWatermark(imageItem, "lutyuv=y=2*val", watermarkEnabled);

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
    final String filter = EffectUtils.addWatermark(mediaInfo, "lutyuv=y=2*val", watermarkEnabled);

    cmdList.add(filter);

    // A preview renders only 3 seconds of output.
    if (bPreview) {
      cmdList.add("-t");
      cmdList.add("3");
    }

    // add video params
    cmdList.addAll(CodecArgsBuilder.buildCodecArgs(mediaInfo, this, true));

    // set output path
    if (bPreview) {
      // Previews go to temp storage. The final render uses a null directory and the mp4 extension.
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
