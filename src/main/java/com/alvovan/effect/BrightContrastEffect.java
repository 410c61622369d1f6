/*
 * Applies ffmpeg's eq filter with a brightness and contrast the user picks on two sliders. Both
 * sliders share one listener, which rereads both bars on any change, writes the two fields and
 * reports to the inherited listener. getFilter formats the same fields, so the video and image
 * commands both use whatever was set last.
 */
package com.alvovan.effect;

import android.app.Activity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.alvovan.videokit.ImageItem;
import com.alvovan.videokit.MediaInfo;
import com.cutvideo.maker.setting.R;

import java.util.Locale;

/**
 * Brightness (-1 to 1, 0 unchanged) and contrast (0 to 2, 1 unchanged) as the user sets them,
 * through ffmpeg's eq filter.
 */
public class BrightContrastEffect extends AbstractVideoEffect {

    /**
     * Maps to slider progress as brightness*10+10; for example, 0 gives progress 10 of 20.
     */
    private float brightness = 0f;
    private float contrast = 1f;

    @Override
    public String getName() {
        return "B/C";
    }

    @Override
    public int getIconRes() {
        return R.drawable.effect_icon_back_for_bc;
    }

    /**
     * Two sliders in steps of 0.1: brightness, then contrast.
     */
    @Override
    public View createView(Activity activity, MediaInfo mediaInfo) {
        LinearLayout layout = new LinearLayout(activity);
        layout.setOrientation(LinearLayout.VERTICAL);
        final TextView label = new TextView(activity);
        final SeekBar brightnessBar = new SeekBar(activity);
        final SeekBar contrastBar = new SeekBar(activity);
        brightnessBar.setMax(20);
        // The initial positions are set before the listener is attached, so they fire no change.
        brightnessBar.setProgress(Math.round(brightness * 10) + 10);
        contrastBar.setMax(20);
        contrastBar.setProgress(Math.round(contrast * 10));
        label.setText(String.format(Locale.US, "Brightness %.1f, contrast %.1f", brightness, contrast));
        SeekBar.OnSeekBarChangeListener onChange = new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar bar, int progress, boolean fromUser) {
                // Reads both bars, not just the one that moved, so the pair stays consistent.
                // Brightness progress 13 gives 0.3, and contrast progress 15 gives 1.5.
                brightness = (brightnessBar.getProgress() - 10) / 10f;
                contrast = contrastBar.getProgress() / 10f;
                label.setText(String.format(Locale.US, "Brightness %.1f, contrast %.1f", brightness, contrast));
                if (listener != null) {
                    listener.onEffectChanged(BrightContrastEffect.this);
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar bar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar bar) {
            }
        };
        brightnessBar.setOnSeekBarChangeListener(onChange);
        contrastBar.setOnSeekBarChangeListener(onChange);
        layout.addView(label);
        layout.addView(brightnessBar);
        layout.addView(contrastBar);
        return layout;
    }

    private String getFilter() {
        // One decimal matches the 0.1 slider steps. Locale.US keeps the dot as the decimal mark,
        // which matters because ':' and ',' separate the filter's options.
        return String.format(Locale.US, "eq=brightness=%.1f:contrast=%.1f", brightness, contrast);
    }

    @Override
    public String[] buildCommand(ImageItem imageItem) {
        return buildFilterCommand(imageItem, getFilter());
    }

    @Override
    public String[] buildCommand(MediaInfo mediaInfo, boolean bPreview) {
        // No audio filter is passed, so only the picture changes.
        return buildFilterCommand(mediaInfo, getFilter(), null, bPreview);
    }
}
