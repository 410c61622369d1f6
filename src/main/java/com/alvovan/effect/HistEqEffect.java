/*
 * Only sets a histeq filter string, with no options, for the commands inherited from
 * AbstractVideoEffect.
 */
package com.alvovan.effect;

import com.cutvideo.maker.setting.R;

/**
 * Spreads the brightness over the whole range (histogram equalisation, histeq's default strength). It has no settings view.
 */
public class HistEqEffect extends AbstractVideoEffect {

    public HistEqEffect() {
        // With no options given, ffmpeg's own strength and intensity values apply.
        filter = "histeq";
    }

    @Override
    public String getName() {
        return "Hist Eq";
    }

    @Override
    public int getIconRes() {
        return R.drawable.effect_icon_back_for_hist_eq;
    }
}
