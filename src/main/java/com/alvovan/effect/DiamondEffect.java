/*
 * Only sets a curves filter string for the commands inherited from AbstractVideoEffect.
 */
package com.alvovan.effect;

import com.cutvideo.maker.setting.R;

/**
 * A cool, bright colour grade with lifted blues and clear highlights. It has no settings view.
 */
public class DiamondEffect extends AbstractVideoEffect {

    public DiamondEffect() {
        // Blue's black point rises to .08 and its midpoint to .62, while red's midpoint falls to
        // .45.
        filter = "curves=r='0/0 .5/.45 1/1':g='0/0 .5/.52 1/1':b='0/.08 .5/.62 1/1'";
    }

    @Override
    public String getName() {
        return "Diamond";
    }

    @Override
    public int getIconRes() {
        return R.drawable.effect_icon_back_for_diamond;
    }
}
