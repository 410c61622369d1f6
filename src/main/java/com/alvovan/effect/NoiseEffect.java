/*
 * Only sets a noise filter string for the commands inherited from AbstractVideoEffect.
 */
package com.alvovan.effect;

import com.cutvideo.maker.setting.R;

/**
 * Adds film grain: uniform noise of strength 20, changing from frame to frame. It has no settings view.
 */
public class NoiseEffect extends AbstractVideoEffect {

    public NoiseEffect() {
        // alls sets the strength for all planes; flags t and u make the noise temporal and
        // uniform.
        filter = "noise=alls=20:allf=t+u";
    }

    @Override
    public String getName() {
        return "Noise";
    }

    @Override
    public int getIconRes() {
        return R.drawable.effect_icon_back_for_noise;
    }
}
