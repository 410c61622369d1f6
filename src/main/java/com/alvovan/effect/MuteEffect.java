/*
 * Builds the Mute effect's ffmpeg arguments for video only; the ImageItem overload returns null.
 * The video overload copies the video stream, drops audio, adds an optional 3-second cap, and then
 * picks an output path. It writes that path to the inherited outputPath field and also returns it
 * as the last argument.
 */
package com.alvovan.effect;

import android.app.Activity;
import android.view.View;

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

public class MuteEffect extends AbstractVideoEffect {

	@Override
	public String getName() {		
		return "Mute";
	}

	@Override
	public int getIconRes() {		
		return R.drawable.effect_icon_back_for_mute;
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

	@Override
	public String[] buildCommand(MediaInfo vi, boolean bPreview) {
		List<String> argList = new LinkedList<String>();
		
		argList.clear();		
		argList.add("ffmpeg");
		
		argList.add("-i");	
		argList.add(vi.path);		

		// Copying the stream avoids re-encoding, so no filter or CodecArgsBuilder arguments are
		// needed, and -an leaves out every audio stream.
		argList.add("-vcodec");
		argList.add("copy");
		argList.add("-an");
		
		// Preview mode limits the output to 3 seconds.
		if(bPreview) {
			argList.add("-t");
			argList.add("3");
		}
		
		
		String ext = TimeFormat.getExtension(vi.path);
		// Unlike the filter effects, which always ask for mp4, the extension here is the name of
		// the container that ContainerFactory picks from the input's extension and AVInfo.
		ContainerFormat container = ContainerFactory.createContainer(ext, vi.getAVInfo());
		if(bPreview) {
			outputPath = OutputPathBuilder.generateOutputPath(vi.path, VideoKitStorage.getInstance().getOutputDirectory(), container.getName());	
		} else {
			outputPath = OutputPathBuilder.generateOutputPath(vi.path, null, container.getName());
		}	    			
		
		// -y lets ffmpeg overwrite an existing file at outputPath without prompting.
		argList.add("-y");
		argList.add(outputPath);		
		
		String[] result = new String[argList.size()];
		argList.toArray(result);
		return result;
	}

	@Override
	public boolean supportsAudio() {
		return false;
	}
}
