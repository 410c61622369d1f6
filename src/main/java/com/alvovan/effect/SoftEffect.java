/*
 * Builds ffmpeg commands that soften an image or a video with a curves filter, and gives the Soft
 * name and icon for the effect list. The image and video paths put the same input, filter, -y and
 * output arguments in the same order. The video path also inserts a three-second limit for
 * previews and the codec options from CodecArgsBuilder before the output. The output path each
 * call picks is stored in the inherited outputPath field.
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

public class SoftEffect extends AbstractVideoEffect {

  @Override
  public View createView(Activity context, MediaInfo inputItem) {
    return null;
  }

  @Override
  public String[] buildCommand(ImageItem inputImage) {
    List<String> ffmpegArguments = new LinkedList<>();
    ffmpegArguments.clear();

    // Each channel lists input/output pairs in the 0..1 range. The same string is repeated in
    // the video buildCommand, so change both together.
    String curvesValue =
            "curves=r='.031373/.000000 .537255/.505882 .803922/.811765':g='.101961/.109804 .619608/.619608':b='.066667/.184314 .756863/.717647 1/.905882'";

    ffmpegArguments.add("ffmpeg");
    ffmpegArguments.add("-i");
    ffmpegArguments.add(inputImage.path);
    ffmpegArguments.add("-vf");
    // addWatermark receives the image item and watermarkEnabled along with the curve, and returns
    // the whole -vf value.
    ffmpegArguments.add(EffectUtils.addWatermark(inputImage, curvesValue, watermarkEnabled));

    outputPath = OutputPathBuilder.generateOutputPath(
      inputImage.path, 
      VideoKitStorage.getInstance().getTempDir(), 
      null);

    ffmpegArguments.add("-y");
    ffmpegArguments.add(outputPath);

    // Sizing the array to the list gives an array of exactly the collected arguments, ending with
    // the output path.
    return ffmpegArguments.toArray(new String[ffmpegArguments.size()]);
  }

  @Override
  public String[] buildCommand(MediaInfo inputVideo, boolean isPreview) {
    List<String> ffmpegArguments = new LinkedList<>();
    ffmpegArguments.clear();

    // In red, .031373 is pulled to 0 and .803922 is lifted slightly to .811765; in blue, the top
    // input 1 is capped at .905882.
    String curvesValue = 
            "curves=r='.031373/.000000 .537255/.505882 .803922/.811765':g='.101961/.109804 .619608/.619608':b='.066667/.184314 .756863/.717647 1/.905882'";

    ffmpegArguments.add("ffmpeg");
    ffmpegArguments.add("-i");
    ffmpegArguments.add(inputVideo.path);
    ffmpegArguments.add("-vf");
    ffmpegArguments.add(EffectUtils.addWatermark(inputVideo, curvesValue, watermarkEnabled));

    // -t 3 trims preview output to its first three seconds; full renders keep the whole length.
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
    return "Soft";
  }

  @Override
  public int getIconRes() {
    return R.drawable.effect_icon_back_for_soft;
  }

  @Override
  public boolean isEnabled() {
    return true;
  }

}
