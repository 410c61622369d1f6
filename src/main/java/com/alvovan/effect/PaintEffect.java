/*
 * Builds ffmpeg argument arrays that run an edgedetect colormix filter over an image or a video.
 * Both overloads pass the filter through EffectUtils.addWatermark with the inherited
 * watermarkEnabled flag and use the returned string as the single -vf value. They then store the
 * output path in the inherited outputPath field and append it after -y. Only the video overload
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

public class PaintEffect extends AbstractVideoEffect {
	
	private int strength = 20;	
	private int frameOffset = 0;

	@Override
	public String getName() {		
		return "Paint";
	}

	@Override
	public int getIconRes() {		
		return R.drawable.effect_icon_back_for_paint;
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
    // colormix mode draws the detected edges in the source colors, and high=0 sets the upper edge
    // threshold to 0.
    String filter = "edgedetect=mode=colormix:high=0";
		filter	= EffectUtils.addWatermark(ii, filter, watermarkEnabled);		
		argList.add(filter);
				
		// The image overload passes a null extension and always uses the storage output directory;
		// it adds no -t and no codec arguments.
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

		String filter = "edgedetect=mode=colormix:high=0"; 
		filter	= EffectUtils.addWatermark(vi, filter, watermarkEnabled);						
		argList.add(filter);
		
		if(bPreview) {
			argList.add("-t");
			argList.add("3");
		}				
		
		// The codec arguments sit after the filter and the optional -t and before -y. For example,
		// a preview of in.mp4 becomes ffmpeg -i in.mp4 -vf <filter> -t 3 <codec args> -y <output>.
		argList.addAll(CodecArgsBuilder.buildCodecArgs(vi, this, true));				
		
		// Preview output goes to the storage output directory. Otherwise OutputPathBuilder gets a
		// null directory.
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
