/*
 * Produces ffmpeg command lines that recolour an image or a video through a tone curve on the red,
 * green and blue channels, along with the effect's display name and icon. Both buildCommand
 * methods use the same curve string and the same argument order; the video version adds a
 * three-second limit when isPreview is set, plus codec options from CodecArgsBuilder. Each call
 * also writes the chosen output path into the inherited outputPath field.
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

public class CoffeeEffect extends AbstractVideoEffect {

  @Override
  public View createView(Activity context, MediaInfo inputItem) {
    return null;
  }

  @Override
  public String[] buildCommand(ImageItem inputImage) {
    List<String> ffmpegArguments = new LinkedList<>();
    ffmpegArguments.clear();

    // Points are input/output pairs in 0..1: in blue, .271 rises to .427 and the top input 1 is
    // lowered to .816. The video method repeats this string, so keep the two equal.
    String curvesValue = "curves=r='.310/.310 .698/.631':g='.357/.365':b='.271/.427 .498/.529 1/.816'";

    ffmpegArguments.add("ffmpeg");
    ffmpegArguments.add("-i");
    ffmpegArguments.add(inputImage.path);
    ffmpegArguments.add("-vf");
    ffmpegArguments.add(EffectUtils.addWatermark(inputImage, curvesValue, watermarkEnabled));

    // Images go to the temp directory with null as the extension argument, unlike the video
    // outputs, which pass mp4.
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

    String curvesValue = "curves=r='.310/.310 .698/.631':g='.357/.365':b='.271/.427 .498/.529 1/.816'";

    ffmpegArguments.add("ffmpeg");
    ffmpegArguments.add("-i");
    ffmpegArguments.add(inputVideo.path);
    ffmpegArguments.add("-vf");
    ffmpegArguments.add(EffectUtils.addWatermark(inputVideo, curvesValue, watermarkEnabled));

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
    return "Coffee";
  }

  @Override
  public int getIconRes() {
    return R.drawable.effect_icon_back_for_coffee;
  }

  @Override
  public boolean isEnabled() {
    return true;
  }

}
