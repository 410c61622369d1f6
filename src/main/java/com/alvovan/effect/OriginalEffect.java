/*
 * Stands for the unedited choice. It has a name and an icon but no view and no command.
 */
package com.alvovan.effect;

import android.app.Activity;
import android.view.View;

import com.alvovan.videokit.ImageItem;
import com.alvovan.videokit.MediaInfo;
import com.cutvideo.maker.setting.R;

public class OriginalEffect extends AbstractVideoEffect {

	@Override
	public String getName() {		
		return "Original";
	}

	@Override
	public int getIconRes() {		
		return R.drawable.effect_icon_back;
	}

	@Override
	public View createView(Activity activity, MediaInfo vi) {		
		return null;
	}

	@Override
	public boolean isEnabled() {
		return true;
	}

	@Override
	public String[] buildCommand(ImageItem ii) {		
		return null;
	}

	/**
	 * Returns null for preview and full runs alike, so callers get no argument array to run for
	 * this effect.
	 */
	@Override
	public String[] buildCommand(MediaInfo vi, boolean bPreview) {
		return null;
	}

}
