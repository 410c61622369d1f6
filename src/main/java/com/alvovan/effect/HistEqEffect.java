package com.alvovan.effect;

import android.app.Activity;
import android.view.View;

import com.alvovan.videokit.ImageItem;
import com.alvovan.videokit.MediaInfo;
import com.cutvideo.maker.setting.R;

/**
 * Spreads the brightness over the whole range (histogram equalisation, histeq's default strength). It has no settings view.
 */
public class HistEqEffect extends AbstractVideoEffect {

    private static final String FILTER = "histeq";

    @Override
    public String getName() {
        return "Hist Eq";
    }

    @Override
    public int getIconRes() {
        return R.drawable.effect_icon_back_for_hist_eq;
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
