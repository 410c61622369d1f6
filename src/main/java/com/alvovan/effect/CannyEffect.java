package com.alvovan.effect;

import android.app.Activity;
import android.view.View;

import com.alvovan.videokit.ImageItem;
import com.alvovan.videokit.MediaInfo;
import com.cutvideo.maker.setting.R;

/**
 * Shows the edges that Canny edge detection finds, white on black. It has no settings view.
 */
public class CannyEffect extends AbstractVideoEffect {

    private static final String FILTER = "edgedetect=low=0.1:high=0.4";

    @Override
    public String getName() {
        return "Canny";
    }

    @Override
    public int getIconRes() {
        return R.drawable.effect_icon_back_for_canny;
    }

    @Override
    public View createView(Activity activity, MediaInfo mediaInfo) {
        return null;
    }

    @Override
    public String[] buildCommand(ImageItem imageItem) {
        return buildFilterCommand(imageItem, FILTER);
    }

    @Override
    public String[] buildCommand(MediaInfo mediaInfo, boolean bPreview) {
        return buildFilterCommand(mediaInfo, FILTER, null, bPreview);
    }
}
