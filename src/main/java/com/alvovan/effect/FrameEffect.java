package com.alvovan.effect;

import android.app.Activity;
import android.view.View;

import com.alvovan.videokit.ImageItem;
import com.alvovan.videokit.MediaInfo;
import com.cutvideo.maker.setting.R;

/**
 * Draws a white frame, 1/20 of the height thick, inside the picture's edges (drawbox keeps the size). It has no settings view.
 */
public class FrameEffect extends AbstractVideoEffect {

    private static final String FILTER = "drawbox=x=0:y=0:w=iw:h=ih:color=white:t=ih/20";

    @Override
    public String getName() {
        return "Frame";
    }

    @Override
    public int getIconRes() {
        return R.drawable.effect_icon_back_for_frame;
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
