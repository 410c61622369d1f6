/*
 * Registers an effect named Edit Metadata with its own icon that builds no ffmpeg command:
 * createView and both buildCommand methods return null, so it contributes no arguments for images
 * or videos.
 */
package com.alvovan.effect;

import android.app.Activity;
import android.view.View;

import com.alvovan.videokit.ImageItem;
import com.alvovan.videokit.MediaInfo;
import com.cutvideo.maker.setting.R;

public class MetadataEffect extends AbstractVideoEffect {

  @Override
  public View createView(Activity context, MediaInfo inputItem) {
    return null;
  }

  @Override
  public String[] buildCommand(ImageItem inputImage) {
    return null;
  }

  @Override
  public String[] buildCommand(MediaInfo inputVideo, boolean isPreview) {
    return null;
  }

  @Override
  public String getName() {
    return "Edit Metadata";
  }

  @Override
  public int getIconRes() {
    return R.drawable.ic_metadata;
  }

  @Override
  public boolean isEnabled() {
    return true;
  }

}
