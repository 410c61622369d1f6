/*
 * Builds ffmpeg argument arrays that apply a fixed curves filter, the Shiny look, to an image or a
 * video. Each overload sends the curves string and the inherited watermarkEnabled flag through
 * EffectUtils.addWatermark and uses the result as the only -vf value. It then sets the inherited
 * outputPath field and ends the array with -y and that path. The video overload adds
 * CodecArgsBuilder arguments and, for previews, a 3-second cap.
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

public class ShinyEffect extends AbstractVideoEffect {	

	@Override
	public String getName() {		
		return "Shiny";
	}

	@Override
	public int getIconRes() {		
		return R.drawable.effect_icon_back_for_shine;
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
		// Points are input/output pairs in 0..1. The string is duplicated in the video
		// buildCommand, so change both together.
		String curves = "curves=r='.290196/.258824 .403922/.517647':g='.325490/.298039 .368627/.407843':b='.156863/.207843 .313725/.325490'";	
		// The string addWatermark returns, not the bare curves filter, becomes the -vf argument.
		String filter	= EffectUtils.addWatermark(ii, curves, watermarkEnabled);					
		argList.add(filter);
				
		// Image output always goes to the storage output directory with a null extension, and no
		// -t or codec arguments are added.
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
		String curves = "curves=r='.290196/.258824 .403922/.517647':g='.325490/.298039 .368627/.407843':b='.156863/.207843 .313725/.325490'";		
		String filter	= EffectUtils.addWatermark(vi, curves, watermarkEnabled);					
		argList.add(filter);
		
		// Preview mode keeps only the first 3 seconds.
		if(bPreview) {
			argList.add("-t");
			argList.add("3");
		}				
		
		// The codec arguments follow the optional -t and precede -y. For example, a preview of
		// in.mp4 yields ffmpeg -i in.mp4 -vf <filter> -t 3 <codec args> -y <output>.
		argList.addAll(CodecArgsBuilder.buildCodecArgs(vi, this, true));
		
		// Preview output uses the storage output directory. Normal runs pass a null directory.
		if(bPreview) {
			outputPath = OutputPathBuilder.generateOutputPath(vi.path, VideoKitStorage.getInstance().getOutputDirectory(), "mp4");
		} else {
			outputPath = OutputPathBuilder.generateOutputPath(vi.path, null, "mp4");
		}
			
		// -y makes ffmpeg replace an existing file at outputPath without prompting.
		argList.add("-y");
		argList.add(outputPath);		
		
		String[] result = new String[argList.size()];
		argList.toArray(result);
		return result;
	}
}
