/*
 * The base for effects: it gives default or no-op implementations of Effect and two command
 * builders that a plain filter effect reuses just by setting filter. Every build stores the path
 * it writes in outputPath, so getOutputPath and release always refer to the latest build. Image
 * commands write into the temp dir; video commands write a 3-second preview into the temp dir or
 * the full result outside it.
 */
package com.alvovan.effect;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;

import com.alvovan.util.OutputPathBuilder;
import com.alvovan.videokit.ImageItem;
import com.alvovan.videokit.MediaInfo;
import com.alvovan.videokit.VideoKitStorage;

import java.util.LinkedList;
import java.util.List;

/**
 * What every effect shares: the output path its last command writes, the watermark flag, the trim
 * range (ms; a negative trimStart means no trim) and the defaults for the rest of Effect.
 */
public abstract class AbstractVideoEffect implements Effect {
    protected String outputPath = null;
    /**
     * Passed to EffectUtils.addWatermark by both builders.
     */
    protected boolean watermarkEnabled = true;
    protected int trimStart = -1;
    protected int trimEnd = -1;
    protected Effect.Listener listener = null;
    protected Callback callback = null;
    protected boolean enabled = true;
    protected boolean active = false;
    protected int width = 0;
    protected int height = 0;
    /**
     * The filter of a plain filter effect, on the video and the picture alike: such an effect
     * sets it and needs no methods of its own for its commands.
     */
    protected String filter = null;

    /**
     * The file that the last built command writes.
     */
    public String getOutputPath() {
        return outputPath;
    }

    @Override
    public void setListener(Effect.Listener listener) {
        this.listener = listener;
    }

    @Override
    public String getId() {
        // The id is the name, so two effects with the same name share an id.
        return getName();
    }

    @Override
    public View createView(Activity activity, MediaInfo mediaInfo) {
        // No view by default; the one-argument createView passes a null MediaInfo to this method.
        return null;
    }

    @Override
    public String[] buildCommand(ImageItem imageItem) {
        // Both default builders use filter as it stands, so a filter effect must set it before
        // building.
        return buildFilterCommand(imageItem, filter);
    }

    @Override
    public String[] buildCommand(MediaInfo mediaInfo, boolean bPreview) {
        // The default video command has no audio filter.
        return buildFilterCommand(mediaInfo, filter, null, bPreview);
    }

    @Override
    public View createView(Activity activity) {
        return createView(activity, null);
    }

    @Override
    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public boolean isEnabled() {
        return enabled;
    }

    @Override
    public void setActive(boolean active, Activity activity) {
        this.active = active;
    }

    @Override
    public void setCallback(Callback callback) {
        this.callback = callback;
    }

    /**
     * The base saves and restores nothing, so after recreation its fields keep their initial
     * values unless a subclass saves them.
     */
    @Override
    public void saveState(Bundle bundle) {
    }

    @Override
    public void restoreState(Bundle savedInstanceState) {
    }

    @Override
    public void setSize(int width, int height) {
        this.width = width;
        this.height = height;
    }

    @Override
    public boolean supportsAudio() {
        return true;
    }

    /**
     * Forgets the last output; the effect stays usable.
     */
    @Override
    public void release() {
        outputPath = null;
    }

    /**
     * The image command of a filter effect: ffmpeg -i src -vf filter (watermarked when due) -y out,
     * out in the temp dir with the source's extension.
     */
    protected String[] buildFilterCommand(ImageItem imageItem, String filter) {
        List<String> cmdList = new LinkedList<>();
        cmdList.add("ffmpeg");
        cmdList.add("-i");
        cmdList.add(imageItem.path);
        cmdList.add("-vf");
        // EffectUtils decides from watermarkEnabled whether the filter gets a watermark.
        cmdList.add(EffectUtils.addWatermark(imageItem, filter, watermarkEnabled));
        // Each build overwrites outputPath, so building for a second item replaces the first
        // item's path.
        outputPath = OutputPathBuilder.generateOutputPath(imageItem.path, VideoKitStorage.getInstance().getTempDir(), null);
        cmdList.add("-y");
        cmdList.add(outputPath);
        return cmdList.toArray(new String[cmdList.size()]);
    }

    /**
     * The video command of a filter effect, with audioFilter (when not null) on the source's sound:
     * the first 3 s into the temp dir for a preview, else the whole video beside the source.
     */
    protected String[] buildFilterCommand(MediaInfo mediaInfo, String filter, String audioFilter, boolean bPreview) {
        List<String> cmdList = new LinkedList<>();
        cmdList.add("ffmpeg");
        cmdList.add("-i");
        cmdList.add(mediaInfo.path);
        cmdList.add("-vf");
        cmdList.add(EffectUtils.addWatermark(mediaInfo, filter, watermarkEnabled));
        // The audio filter is left out for a source without audio streams, even when one is given.
        if (audioFilter != null && mediaInfo.getAVInfo().m_NumOfAudioStreams > 0) {
            cmdList.add("-af");
            cmdList.add(audioFilter);
        }
        if (bPreview) {
            // Placed after the input, -t limits the output to its first 3 s.
            cmdList.add("-t");
            cmdList.add("3");
        }
        // The codec options come from CodecArgsBuilder for this effect and sit just before the
        // output.
        cmdList.addAll(CodecArgsBuilder.buildCodecArgs(mediaInfo, this, true));
        // The extension is always mp4; outside a preview no folder is given, and OutputPathBuilder
        // derives the location from the source path.
        outputPath = OutputPathBuilder.generateOutputPath(mediaInfo.path, bPreview ? VideoKitStorage.getInstance().getTempDir() : null, "mp4");
        cmdList.add("-y");
        cmdList.add(outputPath);
        return cmdList.toArray(new String[cmdList.size()]);
    }
}
