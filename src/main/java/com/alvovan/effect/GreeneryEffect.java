/*
 * Applies a fixed curves filter with separate control points for the red, green and blue channels
 * to an image or a video. EffectUtils adds a watermark overlay when one is required. Each
 * buildCommand call resets the inherited outputPath to a freshly generated path.
 */
package com.alvovan.effect;

import android.app.Activity;
import android.view.View;

import com.cutvideo.maker.setting.R;

import java.util.LinkedList;
import java.util.List;

public class GreeneryEffect extends AbstractVideoEffect {
  @Override
  public String getName() {
    return "Greenery";
  }

  @Override
  public int getIconRes() {
    return R.drawable.effect_icon_back_for_greenery;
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
    final String filter = EffectUtils.addWatermark(imageItem, "curves=r='.909804/1.000000':g='.101961/.188235':b='.227451/.070588'", watermarkEnabled);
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
    final String filter = EffectUtils.addWatermark(mediaInfo, "curves=r='.909804/1.000000':g='.101961/.188235':b='.227451/.070588'", watermarkEnabled);
    cmdList.add(filter);

    // Previews are capped at 3 seconds through -t.
    if (bPreview) {
      cmdList.add("-t");
      cmdList.add("3");
    }

    // add video params
    cmdList.addAll(CodecArgsBuilder.buildCodecArgs(mediaInfo, this, true));

    // set output path
    if (bPreview) {
      // The temp directory is used for previews, and a null directory for the final render. Both
      // use mp4.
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
