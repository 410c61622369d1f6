/*
 * Builds fade-in and fade-out filters for both picture and sound, starting the fade-out one second
 * before the end of what is rendered.
 */
package com.alvovan.effect;

import android.app.Activity;
import android.view.View;

import com.alvovan.videokit.ImageItem;
import com.alvovan.videokit.MediaInfo;
import com.cutvideo.maker.setting.R;

import java.util.Locale;

/**
 * Fades the video (and its sound) in from black over the first second and out over the last one;
 * a preview fades out at its own end. A still image has no time, so there is no image command.
 */
public class FadeEffect extends AbstractVideoEffect {

    @Override
    public String getName() {
        return "Fade";
    }

    @Override
    public int getIconRes() {
        return R.drawable.effect_icon_back_for_fade;
    }

    @Override
    public View createView(Activity activity, MediaInfo mediaInfo) {
        return null;
    }

    @Override
    public String[] buildCommand(ImageItem imageItem) {
        return null;
    }

    @Override
    public String[] buildCommand(MediaInfo mediaInfo, boolean bPreview) {
        // A preview ends at 3000 ms, or earlier for shorter clips. A 10000 ms clip fades out from
        // 2.000 s in preview and from 9.000 s in full.
        int endMs = bPreview ? Math.min(mediaInfo.getDuration(), 3000) : mediaInfo.getDuration();
        // Clamped at 0, so a 600 ms clip starts its fade-out at once, overlapping the fade-in.
        float outStart = Math.max(0, endMs - 1000) / 1000f;
        String filter = String.format(Locale.US, "fade=t=in:st=0:d=1,fade=t=out:st=%.3f:d=1", outStart);
        String audioFilter = String.format(Locale.US, "afade=t=in:st=0:d=1,afade=t=out:st=%.3f:d=1", outStart);
        return buildFilterCommand(mediaInfo, filter, audioFilter, bPreview);
    }
}
