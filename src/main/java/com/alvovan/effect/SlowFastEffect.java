/*
 * Changes playback speed, using setpts for the picture and atempo for the sound. Both come from
 * one speed field, which a slider in createView sets and reports to the inherited listener.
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
 * Plays the video slower or faster (0.5x to 4x, 0.5x unless the user sets it), the sound at the
 * same tempo. A still image has no time, so there is no image command.
 */
public class SlowFastEffect extends AbstractVideoEffect {

    /**
     * The slider sets this from 0.5 to 4.0 in steps of 0.25.
     */
    private float speed = 0.5f;

    @Override
    public String getName() {
        return "Slow / Fast";
    }

    @Override
    public int getIconRes() {
        return R.drawable.effect_icon_back_for_slow_fast;
    }

    /**
     * A slider for the speed, in steps of 0.25x.
     */
    @Override
    public View createView(Activity activity, MediaInfo mediaInfo) {
        LinearLayout layout = new LinearLayout(activity);
        layout.setOrientation(LinearLayout.VERTICAL);
        final TextView label = new TextView(activity);
        label.setText(String.format(Locale.US, "Speed: %.2fx", speed));
        SeekBar seekBar = new SeekBar(activity);
        seekBar.setMax(14);
        // The inverse of the listener's mapping: the default 0.5 gives progress 0. It is set
        // before the listener is attached, so it fires no change.
        seekBar.setProgress(Math.round((speed - 0.5f) * 4));
        seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar bar, int progress, boolean fromUser) {
                // Progress 0..14 gives 0.5x..4.0x; for example, progress 6 gives 2.0x.
                speed = 0.5f + progress * 0.25f;
                label.setText(String.format(Locale.US, "Speed: %.2fx", speed));
                if (listener != null) {
                    listener.onEffectChanged(SlowFastEffect.this);
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar bar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar bar) {
            }
        });
        layout.addView(label);
        layout.addView(seekBar);
        return layout;
    }

    @Override
    public String[] buildCommand(ImageItem imageItem) {
        return null;
    }

    @Override
    public String[] buildCommand(MediaInfo mediaInfo, boolean bPreview) {
        // Dividing timestamps speeds playback up: 2.0 gives setpts=PTS/2.00, half the length,
        // while atempo=2.00 keeps the sound in step without changing its pitch.
        String videoFilter = String.format(Locale.US, "setpts=PTS/%.2f", speed);
        return buildFilterCommand(mediaInfo, videoFilter, String.format(Locale.US, "atempo=%.2f", speed), bPreview);
    }
}
