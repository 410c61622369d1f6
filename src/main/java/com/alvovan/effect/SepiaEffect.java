/*
 * Builds ffmpeg argument arrays that tint an image or a video sepia with a fixed colorchannelmixer
 * matrix, adding a watermark through EffectUtils when the inherited watermarkEnabled flag asks for
 * it. For video, the inherited trimStart field chooses between a plain -vf filter and a
 * -filter_complex graph that EffectUtils builds with trimStart and trimEnd. Each overload sets the
 * inherited outputPath field and ends the array with -y and that path. Only the video overload
 * adds CodecArgsBuilder arguments and a 3-second preview cap.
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

public class SepiaEffect extends AbstractVideoEffect {

	@Override
	public String getName() {		
		return "Sepia";
	}

	@Override
	public int getIconRes() {		
		return R.drawable.effect_icon_back_for_sepia;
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
		// Weights follow ffmpeg's rr:rg:rb:ra:gr:gg:gb:ga:br:bg:bb order, so each output channel
		// is a weighted sum of the input red, green and blue, and the alpha weights are 0. For
		// example, a mid gray of 0.5 becomes red 0.676, green 0.602 and blue 0.469. The same
		// string appears twice more in the video overload.
		String sepia = "colorchannelmixer=.393:.769:.189:0:.349:.686:.168:0:.272:.534:.131";
		String filter	= EffectUtils.addWatermark(ii, sepia, watermarkEnabled);					
		argList.add(filter);
				
		// Images always go to the storage output directory with a null extension, and they get no
		// -t or codec arguments.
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

        // A negative trimStart selects the plain -vf filter. A trimStart of 0 or more switches to
        // -filter_complex with trimming, so -1 gives -vf while 0 gives -filter_complex.
        if (trimStart < 0) {
          argList.add("-vf");
          String sepia = "colorchannelmixer=.393:.769:.189:0:.349:.686:.168:0:.272:.534:.131";
          String filter = EffectUtils.addWatermark(vi, sepia, watermarkEnabled);
          argList.add(filter);
        } else{
          argList.add("-filter_complex");
          String sepia = "colorchannelmixer=.393:.769:.189:0:.349:.686:.168:0:.272:.534:.131";
          // No value is added after -filter_complex here. Instead, argList itself is passed to
          // addWatermarkWithTrim together with the trim bounds.
          EffectUtils.addWatermarkWithTrim(argList, vi, sepia, watermarkEnabled, trimStart, trimEnd);
        }

		// Preview mode caps the output at 3 seconds.
		if(bPreview) {
			argList.add("-t");
			argList.add("3");
		}				
		
		// The codec arguments follow whichever filter branch ran and the optional -t, and they
		// come before -y and the output path.
		argList.addAll(CodecArgsBuilder.buildCodecArgs(vi, this, true));
		
		// Preview output goes to the storage output directory. Otherwise the directory passed is
		// null.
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
