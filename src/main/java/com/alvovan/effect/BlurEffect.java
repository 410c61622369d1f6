/*
 * Only sets a box-blur filter string for the commands inherited from AbstractVideoEffect.
 */
package com.alvovan.effect;

import com.cutvideo.maker.setting.R;

/**
 * Blurs the picture with a 5-pixel box blur. It has no settings view.
 */
public class BlurEffect extends AbstractVideoEffect {

    public BlurEffect() {
        // Radius 5, applied once; a larger second value would repeat the pass.
        filter = "boxblur=5:1";
    }

    @Override
    public String getName() {
        return "Blur";
    }

    @Override
    public int getIconRes() {
        return R.drawable.effect_icon_back_for_blur;
    }
}
