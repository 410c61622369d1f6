package com.alvovan.effect;

import android.app.Activity;
import android.view.View;

import com.alvovan.videokit.ImageItem;
import com.alvovan.videokit.MediaInfo;
import com.cutvideo.maker.setting.R;

/**
 * Blurs the picture with a 5-pixel box blur. It has no settings view.
 */
public class BlurEffect extends AbstractVideoEffect {

    private static final String FILTER = "boxblur=5:1";

    @Override
    public String getName() {
        return "Blur";
    }

    @Override
    public int getIconRes() {
        return R.drawable.effect_icon_back_for_blur;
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
