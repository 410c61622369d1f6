/*
 * Creates ffmpeg commands that tint an image or a video with a curves filter, and reports the
 * Underwater name and icon. For either input, the list starts with the program name, -i and the
 * source path, followed by -vf and the filter value, and it ends with -y and the output path.
 * Video adds the -t 3 preview limit and the CodecArgsBuilder options in between. The path picked
 * for each run is also saved in the inherited outputPath field.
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

public class UnderwaterEffect extends AbstractVideoEffect {

  @Override
  public View createView(Activity context, MediaInfo inputItem) {
    return null;
  }

  @Override
  public String[] buildCommand(ImageItem inputImage) {
    List<String> ffmpegArguments = new LinkedList<>();
    ffmpegArguments.clear();

    // Each channel's points are input/output pairs in 0..1; blue input 0 is raised to .160784,
    // lifting the darkest blues, while .839216 stays fixed.
    String curvesValue =
            "curves=r='.125490/.105882 .384314/.309804 .835294/.780392':" +
            "g='.082353/.200000 .313725/.388235 .596078/.662745':" +
            "b='0/.160784 .301961/.392157 .839216/.839216'";

    ffmpegArguments.add("ffmpeg");
    ffmpegArguments.add("-i");
    ffmpegArguments.add(inputImage.path);
    ffmpegArguments.add("-vf");
    ffmpegArguments.add(EffectUtils.addWatermark(inputImage, curvesValue, watermarkEnabled));

    // Image results go to the temp directory, with null passed as the extension argument.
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

    // Copy of the curve in the image buildCommand. Edit both strings together.
    String curvesValue =
            "curves=r='.125490/.105882 .384314/.309804 .835294/.780392':" +
            "g='.082353/.200000 .313725/.388235 .596078/.662745':" +
            "b='0/.160784 .301961/.392157 .839216/.839216'";

    ffmpegArguments.add("ffmpeg");
    ffmpegArguments.add("-i");
    ffmpegArguments.add(inputVideo.path);
    ffmpegArguments.add("-vf");
    // The watermark decision rests with EffectUtils, driven by the inherited watermarkEnabled flag.
    ffmpegArguments.add(EffectUtils.addWatermark(inputVideo, curvesValue, watermarkEnabled));

    if (isPreview) {
      ffmpegArguments.add("-t");
      ffmpegArguments.add("3");
    }

    ffmpegArguments.addAll(CodecArgsBuilder.buildCodecArgs(inputVideo, this, true));

    // Only previews use the temp directory; a full render passes null as the directory argument.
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

    // -y makes ffmpeg overwrite any file already at outputPath without prompting.
    ffmpegArguments.add("-y");
    ffmpegArguments.add(outputPath);

    return ffmpegArguments.toArray(new String[ffmpegArguments.size()]);
  }

  @Override
  public String getName() {
    return "Underwater";
  }

  @Override
  public int getIconRes() {
    return R.drawable.effect_icon_back_for_underwater;
  }

  @Override
  public boolean isEnabled() {
    return true;
  }

}
