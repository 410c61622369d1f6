package com.alvovan.effect;

import android.app.Activity;
import android.view.View;

import com.alvovan.videokit.ImageItem;
import com.alvovan.videokit.MediaInfo;
import com.cutvideo.maker.setting.R;

/**
 * A cool, bright colour grade with lifted blues and clear highlights. It has no settings view.
 */
public class DiamondEffect extends AbstractVideoEffect {

    private static final String FILTER = "curves=r='0/0 .5/.45 1/1':g='0/0 .5/.52 1/1':b='0/.08 .5/.62 1/1'";

    @Override
    public String getName() {
        return "Diamond";
    }

    @Override
    public int getIconRes() {
        return R.drawable.effect_icon_back_for_diamond;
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
