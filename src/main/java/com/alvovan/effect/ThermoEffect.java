/*
 * Generates ffmpeg argument lists that remap each colour channel of an image or a video through
 * steep curves, and provides the Thermo name and icon. Both buildCommand methods list program,
 * input, -vf filter and output in the same order; only the video one adds a three-second preview
 * limit and codec settings. Each call records its chosen path in the inherited outputPath field
 * before placing it last in the returned array.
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

public class ThermoEffect extends AbstractVideoEffect {

  @Override
  public View createView(Activity context, MediaInfo inputItem) {
    return null;
  }

  @Override
  public String[] buildCommand(ImageItem inputImage) {
    List<String> ffmpegArguments = new LinkedList<>();
    ffmpegArguments.clear();

    // This curve is far from identity: red goes from 0 at input 0.4 to 1 at 0.6, green falls from
    // 1 at .25 to 0 at .9 and returns to 1 at 1, and blue is 1 at both ends and 0 between .25 and
    // .75.
    String curvesValue =
            "curves=r='0.4/0 0.6/1':" +
            "g='.25/1 .75/.5 .9/0 1/1':" +
            "b='0/1 .25/0 .75/0 1/1'";

    ffmpegArguments.add("ffmpeg");
    ffmpegArguments.add("-i");
    ffmpegArguments.add(inputImage.path);
    ffmpegArguments.add("-vf");
    ffmpegArguments.add(EffectUtils.addWatermark(inputImage, curvesValue, watermarkEnabled));

    outputPath = OutputPathBuilder.generateOutputPath(
      inputImage.path, 
      VideoKitStorage.getInstance().getTempDir(), 
      null);

    ffmpegArguments.add("-y");
    ffmpegArguments.add(outputPath);

    return ffmpegArguments.toArray(new String[ffmpegArguments.size()]);
  }

  @Override
  public String[] buildCommand(MediaInfo inputVideo, boolean isPreview) {
    List<String> ffmpegArguments = new LinkedList<>();
    ffmpegArguments.clear();

    // Must stay identical to the curve in the image buildCommand, or image and video results will differ.
    String curvesValue =
            "curves=r='0.4/0 0.6/1':" +
            "g='.25/1 .75/.5 .9/0 1/1':" +
            "b='0/1 .25/0 .75/0 1/1'";

    ffmpegArguments.add("ffmpeg");
    ffmpegArguments.add("-i");
    ffmpegArguments.add(inputVideo.path);
    ffmpegArguments.add("-vf");
    ffmpegArguments.add(EffectUtils.addWatermark(inputVideo, curvesValue, watermarkEnabled));

    if (isPreview) {
      ffmpegArguments.add("-t");
      ffmpegArguments.add("3");
    }

    // Codec options come after -t and before -y, so all of them apply to the single output.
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
    return "Thermo";
  }

  @Override
  public int getIconRes() {
    return R.drawable.effect_icon_back_for_thermo;
  }

  @Override
  public boolean isEnabled() {
    return true;
  }

}
