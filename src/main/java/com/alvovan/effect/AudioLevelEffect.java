/*
 * Scales the audio by a user-set percentage while copying the video stream unchanged. createView
 * keeps volumePercent in step with a slider and reports each change to the inherited listener.
 * buildCommand later reads the same field into ffmpeg's volume filter and stores the output path
 * in the inherited outputPath, so it must run before that path is read. The image variant returns
 * null, which callers treat as nothing to do.
 */
package com.alvovan.effect;

import android.app.Activity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.alvovan.codec.ContainerFactory;
import com.alvovan.codec.ContainerFormat;
import com.alvovan.util.OutputPathBuilder;
import com.alvovan.util.TimeFormat;
import com.alvovan.videokit.ImageItem;
import com.alvovan.videokit.MediaInfo;
import com.alvovan.videokit.VideoKitStorage;
import com.cutvideo.maker.setting.R;

import java.util.LinkedList;
import java.util.List;
import java.util.Locale;

/**
 * Sets the sound's volume (0% to 200%, as the user sets it). As in MuteEffect, the video stream is
 * copied and the output keeps the container that fits the source; only the sound is re-encoded.
 * There is no image command.
 */
public class AudioLevelEffect extends AbstractVideoEffect {

    /**
     * The slider keeps this a multiple of 10 in 0..200; 100 leaves the level as it is.
     */
    private int volumePercent = 100;

    @Override
    public String getName() {
        return "Audio Level";
    }

    @Override
    public int getIconRes() {
        return R.drawable.effect_icon_back_for_audio_level;
    }

    /**
     * A slider for the volume, in steps of 10%.
     */
    @Override
    public View createView(Activity activity, MediaInfo mediaInfo) {
        LinearLayout layout = new LinearLayout(activity);
        layout.setOrientation(LinearLayout.VERTICAL);
        final TextView label = new TextView(activity);
        label.setText("Volume: " + volumePercent + "%");
        SeekBar seekBar = new SeekBar(activity);
        seekBar.setMax(20);
        // Slider units are tens of percent, so the default 100 puts the thumb at 10 of 20. It is
        // set before the listener is attached, so it fires no change.
        seekBar.setProgress(volumePercent / 10);
        seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar bar, int progress, boolean fromUser) {
                // Progress 0..20 maps to 0..200%; for example, progress 15 gives 150.
                volumePercent = progress * 10;
                label.setText("Volume: " + volumePercent + "%");
                if (listener != null) {
                    listener.onEffectChanged(AudioLevelEffect.this);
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
        List<String> cmdList = new LinkedList<>();
        cmdList.add("ffmpeg");
        cmdList.add("-i");
        cmdList.add(mediaInfo.path);
        cmdList.add("-vcodec");
        cmdList.add("copy");
        cmdList.add("-af");
        // The percent becomes a gain factor, so 150 gives volume=1.50. Locale.US keeps the decimal
        // mark a dot whatever the device language.
        cmdList.add(String.format(Locale.US, "volume=%.2f", volumePercent / 100f));
        if (bPreview) {
            cmdList.add("-t");
            cmdList.add("3");
        }
        // Picks the container from the source extension and stream info, so the copied video
        // stream fits the output file.
        ContainerFormat container = ContainerFactory.createContainer(TimeFormat.getExtension(mediaInfo.path), mediaInfo.getAVInfo());
        // Previews go to the shared temp directory; full renders pass null for the directory.
        outputPath = OutputPathBuilder.generateOutputPath(mediaInfo.path, bPreview ? VideoKitStorage.getInstance().getTempDir() : null, container.getName());
        // -y lets ffmpeg overwrite a file already at the output path.
        cmdList.add("-y");
        cmdList.add(outputPath);
        return cmdList.toArray(new String[cmdList.size()]);
    }
}
