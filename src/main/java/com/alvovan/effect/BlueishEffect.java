/*
 * Builds ffmpeg argument arrays that apply a fixed per-channel tone curve to an image or a video,
 * and supplies the effect's display name and icon. Each buildCommand adds arguments in a set
 * order: program name, input, the -vf value from EffectUtils.addWatermark, then for video an
 * optional preview cut and codec settings, and last -y with the output path. The output path is
 * also stored in the inherited outputPath field, so that field holds the path from whichever
 * buildCommand ran last.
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

public class BlueishEffect extends AbstractVideoEffect {

  @Override
  public View createView(Activity context, MediaInfo inputItem) {
    return null;
  }

  @Override
  public String[] buildCommand(ImageItem inputImage) {
    List<String> ffmpegArguments = new LinkedList<>();
    ffmpegArguments.clear();

    // Each channel lists space-separated input/output pairs on a 0..1 scale; for example the green
    // pair .125/.102 pulls input .125 down to .102, while .345/.369 lifts .345 to .369.
    String curvesValue = "curves=r='.118/0':g='.125/.102 .345/.369':b='.306/.420 .878/.929'";

    ffmpegArguments.add("ffmpeg");
    ffmpegArguments.add("-i");
    ffmpegArguments.add(inputImage.path);
    ffmpegArguments.add("-vf");
    ffmpegArguments.add(EffectUtils.addWatermark(inputImage, curvesValue, watermarkEnabled));

    outputPath = OutputPathBuilder.generateOutputPath(
      inputImage.path, 
      VideoKitStorage.getInstance().getTempDir(), 
      null);

    // -y lets ffmpeg overwrite an existing file at outputPath instead of stopping to ask.
    ffmpegArguments.add("-y");
    ffmpegArguments.add(outputPath);

    return ffmpegArguments.toArray(new String[ffmpegArguments.size()]);
  }

  @Override
  public String[] buildCommand(MediaInfo inputVideo, boolean isPreview) {
    List<String> ffmpegArguments = new LinkedList<>();
    ffmpegArguments.clear();

    String curvesValue = "curves=r='.118/0':g='.125/.102 .345/.369':b='.306/.420 .878/.929'";

    ffmpegArguments.add("ffmpeg");
    ffmpegArguments.add("-i");
    ffmpegArguments.add(inputVideo.path);
    ffmpegArguments.add("-vf");
    ffmpegArguments.add(EffectUtils.addWatermark(inputVideo, curvesValue, watermarkEnabled));

    // With -t 3 a preview renders only the first three seconds of the video.
    if (isPreview) {
      ffmpegArguments.add("-t");
      ffmpegArguments.add("3");
    }

    ffmpegArguments.addAll(CodecArgsBuilder.buildCodecArgs(inputVideo, this, true));

    if (isPreview) {
      outputPath = OutputPathBuilder.generateOutputPath(
        inputVideo.path, 
        VideoKitStorage.getInstance().getTempDir(), 
        "mp4");
    } else {
      outputPath = OutputPathBuilder.generateOutputPath(
        inputVideo.path, 
        null, 
        "mp4");
    }

    ffmpegArguments.add("-y");
    ffmpegArguments.add(outputPath);

    return ffmpegArguments.toArray(new String[ffmpegArguments.size()]);
  }

  @Override
  public String getName() {
    return "Blueish";
  }

  @Override
  public int getIconRes() {
    return R.drawable.effect_icon_back_for_blueish;
  }

  @Override
  public boolean isEnabled() {
    return true;
  }

}
