/*
 * Builds ffmpeg argument arrays that sharpen an image or a video with a fixed unsharp filter. Both
 * overloads run the filter through EffectUtils.addWatermark with the inherited watermarkEnabled
 * flag and use the returned string as the single -vf value. They store the output path in the
 * inherited outputPath field and put it last, after -y. The video overload also inserts
 * CodecArgsBuilder arguments and, in preview, a 3-second limit.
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

public class SharpenEffect extends AbstractVideoEffect {

	@Override
	public String getName() {		
		return "Sharpen";
	}

	@Override
	public int getIconRes() {		
		return R.drawable.effect_icon_back_for_sharpen;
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
		// Applies unsharp to luma only, with a 7x7 matrix. A positive luma_amount sharpens, and a
		// negative one would blur. This value is duplicated in the video buildCommand.
		String unsharpFilter = "unsharp=luma_msize_x=7:luma_msize_y=7:luma_amount=2.5";
		// addWatermark's return value replaces the bare unsharp string as the argument after -vf.
		String filter	= EffectUtils.addWatermark(ii, unsharpFilter, watermarkEnabled);						
		argList.add(filter);
				
		// The image overload always targets the storage output directory with a null extension and
		// adds no -t or codec arguments.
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
		String unsharpFilter = "unsharp=luma_msize_x=7:luma_msize_y=7:luma_amount=2.5";
		String filter	= EffectUtils.addWatermark(vi, unsharpFilter, watermarkEnabled);						
		argList.add(filter);
		
		// Preview mode limits the output to 3 seconds.
		if(bPreview) {
			argList.add("-t");
			argList.add("3");
		}				
		
		// The codec arguments go after the optional -t and before -y. For example, a full run on
		// in.mp4 gives ffmpeg -i in.mp4 -vf <filter> <codec args> -y <output>.
		argList.addAll(CodecArgsBuilder.buildCodecArgs(vi, this, true));
		
		// Preview output goes to the storage output directory. Otherwise a null directory is passed.
		if(bPreview) {
			outputPath = OutputPathBuilder.generateOutputPath(vi.path, VideoKitStorage.getInstance().getOutputDirectory(), "mp4");
		} else {
			outputPath = OutputPathBuilder.generateOutputPath(vi.path, null, "mp4");
		}
			
		// -y lets ffmpeg overwrite an existing file at outputPath without asking.
		argList.add("-y");
		argList.add(outputPath);		
		
		String[] result = new String[argList.size()];
		argList.toArray(result);
		return result;
	}
}
