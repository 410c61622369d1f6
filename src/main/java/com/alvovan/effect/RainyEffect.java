/*
 * Builds ffmpeg argument arrays that apply a fixed curves filter, the Rainy look, to an image or a
 * video. Each overload passes the curves string through EffectUtils.addWatermark with the
 * inherited watermarkEnabled flag and uses the result as the single -vf value. It records the
 * output path in the inherited outputPath field and ends with -y and that path. The video overload
 * adds CodecArgsBuilder arguments and, for previews, a 3-second limit.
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

public class RainyEffect extends AbstractVideoEffect {	

	@Override
	public String getName() {		
		return "Rainy";
	}

	@Override
	public int getIconRes() {		
		return R.drawable.effect_icon_back_for_rainy;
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
		// Curves points are input/output pairs in 0..1, and green has a single point. The same
		// string is used in the video buildCommand, so change both together.
		String rgb = "curves=r='.207843/.231373 .294118/.301961 .494118/.600000':g='.239216/.270588':b='.160784/.262745 .356863/.482353'";		
		// The returned string, not the bare curves filter, is what ffmpeg receives after -vf.
		String filter	= EffectUtils.addWatermark(ii, rgb, watermarkEnabled);					
		argList.add(filter);
				
		// Image output always uses the storage output directory and a null extension, with no -t
		// or codec arguments.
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
		String rgb = "curves=r='.207843/.231373 .294118/.301961 .494118/.600000':g='.239216/.270588':b='.160784/.262745 .356863/.482353'";		
		String filter	= EffectUtils.addWatermark(vi, rgb, watermarkEnabled);					
		argList.add(filter);
		
		// Preview mode keeps only the first 3 seconds.
		if(bPreview) {
			argList.add("-t");
			argList.add("3");
		}				
		
		// The codec arguments sit after the optional -t and before -y. For example, a preview of
		// in.mp4 gives ffmpeg -i in.mp4 -vf <filter> -t 3 <codec args> -y <output>.
		argList.addAll(CodecArgsBuilder.buildCodecArgs(vi, this, true));
		
		// Preview output uses the storage output directory. Otherwise a null directory is passed.
		if(bPreview) {
			outputPath = OutputPathBuilder.generateOutputPath(vi.path, VideoKitStorage.getInstance().getOutputDirectory(), "mp4");
		} else {
			outputPath = OutputPathBuilder.generateOutputPath(vi.path, null, "mp4");
		}
			
		// -y lets ffmpeg replace an existing file at outputPath without prompting.
		argList.add("-y");
		argList.add(outputPath);		
		
		String[] result = new String[argList.size()];
		argList.toArray(result);
		return result;
	}
}
