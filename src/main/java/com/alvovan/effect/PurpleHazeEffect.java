/*
 * Builds ffmpeg argument arrays that apply a fixed curves filter, the Purple Haze look, to an
 * image or a video. Both overloads pass the curves string and the inherited watermarkEnabled flag
 * to EffectUtils.addWatermark and use the returned string as the -vf value. Each sets the
 * inherited outputPath field and returns it as the last argument after -y. Only the video overload
 * appends CodecArgsBuilder arguments and a 3-second cap for previews.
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

public class PurpleHazeEffect extends AbstractVideoEffect {

	@Override
	public String getName() {	
		return "Purple Haze";
	}

	@Override
	public int getIconRes() {		
		return R.drawable.effect_icon_back_for_purple_haze;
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
		// Each r/g/b list holds input/output point pairs in 0..1. The same string appears in
		// the video buildCommand and must match it.
		String curves = "curves=r='.117647/.203922 .713725/.784314':g='.270588/.196078 .596078/.498039':b='.298039/.392157 .886275/.882353'";	
		// Whatever addWatermark returns replaces the bare curves string as the single -vf
		// argument.
		String filter	= EffectUtils.addWatermark(ii, curves, watermarkEnabled);						
		argList.add(filter);
				
		// The image overload always writes to the storage output directory with a null extension,
		// and it adds no -t or codec arguments.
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
		String curves = "curves=r='.117647/.203922 .713725/.784314':g='.270588/.196078 .596078/.498039':b='.298039/.392157 .886275/.882353'";		
		String filter	= EffectUtils.addWatermark(vi, curves, watermarkEnabled);					
		argList.add(filter);
		
		// Preview mode caps the output at 3 seconds.
		if(bPreview) {
			argList.add("-t");
			argList.add("3");
		}				
		
		// The codec arguments follow the optional -t and come before -y. For example, a full run
		// on in.mp4 gives ffmpeg -i in.mp4 -vf <filter> <codec args> -y <output>.
		argList.addAll(CodecArgsBuilder.buildCodecArgs(vi, this, true));
		
		// Only preview output is sent to the storage output directory. Otherwise the directory passed
		// is null.
		if(bPreview) {
			outputPath = OutputPathBuilder.generateOutputPath(vi.path, VideoKitStorage.getInstance().getOutputDirectory(), "mp4");
		} else {
			outputPath = OutputPathBuilder.generateOutputPath(vi.path, null, "mp4");
		}
			
		// -y makes ffmpeg overwrite an existing file at outputPath instead of asking.
		argList.add("-y");
		argList.add(outputPath);		
		
		String[] result = new String[argList.size()];
		argList.toArray(result);
		return result;
	}
}
