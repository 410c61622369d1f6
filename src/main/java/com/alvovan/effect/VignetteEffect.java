/*
 * Only sets a vignette filter string for the commands inherited from AbstractVideoEffect.
 */
package com.alvovan.effect;

import com.cutvideo.maker.setting.R;

/**
 * Darkens the corners (vignette at angle PI/4). It has no settings view.
 */
public class VignetteEffect extends AbstractVideoEffect {

    public VignetteEffect() {
        // The angle is an ffmpeg expression, so ffmpeg evaluates PI/4, not Java.
        filter = "vignette=PI/4";
    }

    @Override
    public String getName() {
        return "Vignette";
    }

    @Override
    public int getIconRes() {
        return R.drawable.effect_icon_back_for_vignette;
    }
}
