package com.alvovan.effect;

import android.app.Activity;
import android.view.View;

import com.alvovan.videokit.ImageItem;
import com.alvovan.videokit.MediaInfo;
import com.cutvideo.maker.setting.R;

/**
 * Darkens the corners (vignette at angle PI/4). It has no settings view.
 */
public class VignetteEffect extends AbstractVideoEffect {

    private static final String FILTER = "vignette=PI/4";

    @Override
    public String getName() {
        return "Vignette";
    }

    @Override
    public int getIconRes() {
        return R.drawable.effect_icon_back_for_vignette;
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
