/*
 * Only sets a drawbox filter string for the commands inherited from AbstractVideoEffect.
 */
package com.alvovan.effect;

import com.cutvideo.maker.setting.R;

/**
 * Draws a white frame, 1/20 of the height thick, inside the picture's edges (drawbox keeps the size). It has no settings view.
 */
public class FrameEffect extends AbstractVideoEffect {

    public FrameEffect() {
        // iw and ih are the input size, so the box spans the whole frame; a height of 720 gives a
        // 36-pixel border.
        filter = "drawbox=x=0:y=0:w=iw:h=ih:color=white:t=ih/20";
    }

    @Override
    public String getName() {
        return "Frame";
    }

    @Override
    public int getIconRes() {
        return R.drawable.effect_icon_back_for_frame;
    }
}
