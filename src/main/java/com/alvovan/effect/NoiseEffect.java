package com.alvovan.effect;

import android.app.Activity;
import android.view.View;

import com.alvovan.videokit.ImageItem;
import com.alvovan.videokit.MediaInfo;
import com.cutvideo.maker.setting.R;

/**
 * Adds film grain: uniform noise of strength 20, changing from frame to frame. It has no settings view.
 */
public class NoiseEffect extends AbstractVideoEffect {

    private static final String FILTER = "noise=alls=20:allf=t+u";

    @Override
    public String getName() {
        return "Noise";
    }

    @Override
    public int getIconRes() {
        return R.drawable.effect_icon_back_for_noise;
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
