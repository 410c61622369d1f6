/*
 * Only sets an edge-detect filter string for the commands inherited from AbstractVideoEffect.
 */
package com.alvovan.effect;

import com.cutvideo.maker.setting.R;

/**
 * Shows the edges that Canny edge detection finds, white on black. It has no settings view.
 */
public class CannyEffect extends AbstractVideoEffect {

    public CannyEffect() {
        // Low and high are thresholds on 0..1 gradients; edges weaker than low are dropped.
        filter = "edgedetect=low=0.1:high=0.4";
    }

    @Override
    public String getName() {
        return "Canny";
    }

    @Override
    public int getIconRes() {
        return R.drawable.effect_icon_back_for_canny;
    }
}
