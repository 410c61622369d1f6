/*
 * Builds ffmpeg argument arrays that pass an image or a video through a curves filter with several
 * control points per channel, and supplies the name and icon for the effect list. Arguments are
 * assembled in a fixed order: input first, then -vf, then for video the optional -t and the codec
 * options, then -y and the output. ffmpeg applies options placed after -i to the output that
 * follows them. The resulting path is kept in the inherited outputPath field.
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

public class ColdEffect extends AbstractVideoEffect {

  @Override
  public View createView(Activity context, MediaInfo inputItem) {
    return null;
  }

  @Override
  public String[] buildCommand(ImageItem inputImage) {
    List<String> ffmpegArguments = new LinkedList<>();
    ffmpegArguments.clear();

    // The ':' joins three channel sections into one filter value; in green, .113725 maps to
    // .074510 and .403922 to .352941, darkening that range. Keep this string identical to the copy
    // in the video method.
    String curvesValue =
            "curves=r='.286275/.286275 .533333/.556863 .701961/.698039 .772549/.803922':" +
            "g='.113725/.074510 .168627/.125490 .403922/.352941':" +
            "b='.121569/.145098 .176471/.305882 .450980/.619608 .717647/.709804 .807843/.972549'";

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

    String curvesValue =
            "curves=r='.286275/.286275 .533333/.556863 .701961/.698039 .772549/.803922':" +
            "g='.113725/.074510 .168627/.125490 .403922/.352941':" +
            "b='.121569/.145098 .176471/.305882 .450980/.619608 .717647/.709804 .807843/.972549'";

    ffmpegArguments.add("ffmpeg");
    ffmpegArguments.add("-i");
    ffmpegArguments.add(inputVideo.path);
    ffmpegArguments.add("-vf");
    ffmpegArguments.add(EffectUtils.addWatermark(inputVideo, curvesValue, watermarkEnabled));

    if (isPreview) {
      ffmpegArguments.add("-t");
      ffmpegArguments.add("3");
    }

    // Codec options sit after the filter and any -t, so they apply to the same output file that is
    // named last.
    ffmpegArguments.addAll(CodecArgsBuilder.buildCodecArgs(inputVideo, this, true));

    // A preview writes an mp4 to the temp directory; a final render passes null for the directory
    // instead.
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
    return "Cold";
  }

  @Override
  public int getIconRes() {
    return R.drawable.effect_icon_back_for_cold;
  }

  @Override
  public boolean isEnabled() {
    return true;
  }

}
