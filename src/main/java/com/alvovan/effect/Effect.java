/*
 * Contract shared by the effects. Each one has an identity and an icon, may supply a settings
 * view, and saves and restores its state through a Bundle. It turns either a video (with a preview
 * flag) or an image into a command-line argument array through the two buildCommand overloads.
 */
package com.alvovan.effect;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;

public interface Effect {
    void setListener(Listener listener);

    String getId();

    String getName();

    int getIconRes();

    View createView(Activity activity, com.alvovan.videokit.MediaInfo mediaInfo);

    View createView(Activity activity);

    void setEnabled(boolean enabled);

    void setActive(boolean active, Activity activity);

    void setCallback(Callback callback);

    void saveState(Bundle bundle);

    void restoreState(Bundle savedInstanceState);

    String[] buildCommand(com.alvovan.videokit.MediaInfo mediaInfo, boolean bPreview);

    String[] buildCommand(com.alvovan.videokit.ImageItem imageItem);

    void setSize(int width, int height);

    boolean supportsAudio();

    void release();

    /**
     * The listener gets the changed effect itself as its argument, so one listener can serve
     * several effects.
     */
    public static interface Listener {
        void onEffectChanged(Effect effect);
    }
}
