/*
 * Builds ffmpeg argument arrays that apply a fixed curves filter, the Sky look, to an image or a
 * video. Both overloads pass the curves string with the inherited watermarkEnabled flag to
 * EffectUtils.addWatermark and use the returned string as the single -vf value. Each records the
 * output path in the inherited outputPath field and appends it after -y. Only the video overload
 * adds CodecArgsBuilder arguments and a 3-second limit for previews.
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

public class SkyEffect extends AbstractVideoEffect {	

	@Override
	public String getName() {		
		return "Sky";
	}

	@Override
	public int getIconRes() {		
		return R.drawable.effect_icon_back_for_sky;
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
		// Curves points are input/output pairs in 0..1. This string contains spaces around its
		// separators, and its duplicate in the video buildCommand must stay identical.
		String curves = "curves=r='.027451/.000000 .294118/.231373 .568627/.498039 .858824/.792157' :g='.274510/.278431 .870588/.866667':b= '.192157/.258824 .772549/.847059' ";	
		// The curves string, trailing space included, goes to addWatermark, and its result
		// replaces the bare string as the -vf argument.
		String filter	= EffectUtils.addWatermark(ii, curves, watermarkEnabled);						
		argList.add(filter);
				
		// The image overload always writes to the storage output directory with a null extension
		// and adds neither -t nor codec arguments.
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
		String curves = "curves=r='.027451/.000000 .294118/.231373 .568627/.498039 .858824/.792157' :g='.274510/.278431 .870588/.866667':b= '.192157/.258824 .772549/.847059' ";		
		String filter	= EffectUtils.addWatermark(vi, curves, watermarkEnabled);					
		argList.add(filter);
		
		// Preview mode caps the output at 3 seconds.
		if(bPreview) {
			argList.add("-t");
			argList.add("3");
		}				
		
		// The codec arguments sit between the optional -t and -y. For example, a full run on
		// in.mp4 gives ffmpeg -i in.mp4 -vf <filter> <codec args> -y <output>.
		argList.addAll(CodecArgsBuilder.buildCodecArgs(vi, this, true));
		
		// Only preview output goes to the storage output directory. Otherwise the directory passed is
		// null.
		if(bPreview) {
			outputPath = OutputPathBuilder.generateOutputPath(vi.path, VideoKitStorage.getInstance().getOutputDirectory(), "mp4");
		} else {
			outputPath = OutputPathBuilder.generateOutputPath(vi.path, null, "mp4");
		}
			
		// -y lets ffmpeg overwrite an existing file at outputPath instead of asking.
		argList.add("-y");
		argList.add(outputPath);		
		
		String[] result = new String[argList.size()];
		argList.toArray(result);
		return result;
	}

}
