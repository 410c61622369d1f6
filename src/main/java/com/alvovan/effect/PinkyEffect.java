/*
 * Builds ffmpeg argument arrays that apply a fixed per-channel curves filter, the Pinky look, to
 * an image or a video. Each overload hands the curves string to EffectUtils.addWatermark and uses
 * the result as the only -vf value. It then sets the inherited outputPath field and ends the array
 * with -y and that path. The video overload also adds CodecArgsBuilder arguments and, for
 * previews, a 3-second limit.
 */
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

public class PinkyEffect extends AbstractVideoEffect {

	@Override
	public String getName() {		
		return "Pinky";
	}

	@Override
	public int getIconRes() {		
		return R.drawable.effect_icon_back_for_pinky;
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
		List<String> argList = new LinkedList<String>();
		
		argList.clear();		
		argList.add("ffmpeg");
				
		argList.add("-i");	
		argList.add(ii.path);		
				
		argList.add("-vf"); 
		// Curves points are input/output pairs in 0..1 for each channel. This string is repeated
		// in the video buildCommand, so keep both copies identical.
		String curves = "curves=r='.137255/.113725 .501961/.600000':g='.105882/.019608 .850980/.945098':b='.000000/.105882 .494118/.576471 .909804/.992157'";				
		// The inherited watermarkEnabled flag is passed along, and the returned string replaces
		// the bare curves filter as the -vf argument.
		String filter	= EffectUtils.addWatermark(ii, curves, watermarkEnabled);		
		argList.add(filter);
				
		// Images always go to the storage output directory with a null extension, and they get no
		// -t and no codec arguments.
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
				
		argList.add("-vf"); 
		String curves = "curves=r='.137255/.113725 .501961/.600000':g='.105882/.019608 .850980/.945098':b='.000000/.105882 .494118/.576471 .909804/.992157'";		
		String filter	= EffectUtils.addWatermark(vi, curves, watermarkEnabled);						
		argList.add(filter);
		
		// Preview mode limits the output to 3 seconds.
		if(bPreview) {
			argList.add("-t");
			argList.add("3");
		}				
		
		// The codec arguments are placed between the optional -t and -y. For example, a preview of
		// in.mp4 yields ffmpeg -i in.mp4 -vf <filter> -t 3 <codec args> -y <output>.
		argList.addAll(CodecArgsBuilder.buildCodecArgs(vi, this, true));
		
		// Preview files go to the storage output directory, while normal runs pass a null directory.
		if(bPreview) {
			outputPath = OutputPathBuilder.generateOutputPath(vi.path, VideoKitStorage.getInstance().getOutputDirectory(), "mp4");
		} else {
			outputPath = OutputPathBuilder.generateOutputPath(vi.path, null, "mp4");
		}
			
		argList.add("-y");
		argList.add(outputPath);		
		
		String[] result = new String[argList.size()];
		argList.toArray(result);
		return result;
	}
}
