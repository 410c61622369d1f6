package com.alvovan.effect;

import android.app.Activity;
import android.view.View;

import com.alvovan.util.OutputPathBuilder;
import com.alvovan.videokit.ImageItem;
import com.alvovan.videokit.MediaInfo;
import com.alvovan.videokit.VideoKitStorage;
import com.cutvideo.maker.setting.R;

import java.util.LinkedList;
import java.util.List;

public class RagingMistEffect extends AbstractVideoEffect {	

	@Override
	public String getName() {		
		return "Raging Mist";
	}

	@Override
	public int getIconRes() {		
		return R.drawable.effect_icon_back_for_raging_mist;
	}

	@Override
	public View createView(Activity activity, MediaInfo vi) {		
		return null;
	}

	@Override
	public boolean isEnabled() {
		return true;
	}

	/**
	 * The image output keeps the source extension and is written to the storage output directory.
	 */
	@Override
	public String[] buildCommand(ImageItem ii) {
		List<String> argList = new LinkedList<String>();
		
		argList.clear();		
		argList.add("ffmpeg");
				
		argList.add("-i");	
		argList.add(ii.path);		
				
		argList.add("-vf"); 
		// The red and green channels each get one input/output point. The blue channel gets two,
		// the last at input 1. The string is duplicated in the video buildCommand.
		String curves = "curves=r='.105882/.321569':g='.207843/.290196':b='.172549/.400000 1/.768627'";	
		String filter	= EffectUtils.addWatermark(ii, curves, watermarkEnabled);						
		argList.add(filter);
				
		outputPath = OutputPathBuilder.generateOutputPath(ii.path, VideoKitStorage.getInstance().getOutputDirectory(), null);			
		argList.add("-y");
		argList.add(outputPath);
						
		String[] result = new String[argList.size()];
		argList.toArray(result);
		return result;
	}

	@Override
	public String[] buildCommand(MediaInfo vi, boolean bPreview) {
		List<String> argList = new LinkedList<String>();
		
		argList.clear();		
		argList.add("ffmpeg");
				
		argList.add("-i");	
		argList.add(vi.path);		
				
		// Everything up to the output path is an output option, so this ordering must hold.
		argList.add("-vf"); 
		String curves = "curves=r='.105882/.321569':g='.207843/.290196':b='.172549/.400000 1/.768627'";		
		String filter	= EffectUtils.addWatermark(vi, curves, watermarkEnabled);					
		argList.add(filter);
		
		// Preview mode trims the output to 3 seconds.
		if(bPreview) {
			argList.add("-t");
			argList.add("3");
		}				
		
		argList.addAll(CodecArgsBuilder.buildCodecArgs(vi, this, true));
		
		// Preview output goes to the storage output directory. In normal mode the directory passed is
		// null.
		if(bPreview) {
			outputPath = OutputPathBuilder.generateOutputPath(vi.path, VideoKitStorage.getInstance().getOutputDirectory(), "mp4");
		} else {
			outputPath = OutputPathBuilder.generateOutputPath(vi.path, null, "mp4");
		}
			
		// Overwrites any existing output without the ffmpeg prompt.
		argList.add("-y");
		argList.add(outputPath);		
		
		String[] result = new String[argList.size()];
		argList.toArray(result);
		return result;
	}
}
