/*
 * Only sets the inherited filter string besides the name and icon; all command building is left to
 * AbstractVideoEffect.
 */
package com.alvovan.effect;

import com.cutvideo.maker.setting.R;

/**
 * A colour grade that pulls red down and lifts green and blue. It has no settings view.
 */
public class BlueNatureEffect extends AbstractVideoEffect {

    public BlueNatureEffect() {
        // Curve points are input/output pairs per channel: red's midpoint .5 falls to .38, and
        // blue's black rises to .1.
        filter = "curves=r='0/0 .5/.38 1/.9':g='0/0 .5/.55 1/1':b='0/.1 .5/.65 1/1'";
    }

    @Override
    public String getName() {
        return "Blue Nature";
    }

    @Override
    public int getIconRes() {
        return R.drawable.effect_icon_back_for_blue_nature;
    }
}
