/*
 * Holds app-wide mutable static sizes in pixels for thumbnails, spacing and the seek bar.
 * setThumbnailSize and setImageThumbnailSize store the chosen size and then call setScale with the
 * last scale. setScale rebuilds the base sizes through updateSizes and then multiplies them, so
 * scaling is never applied twice to the three known sizes. initPadding separately converts the bar
 * metrics from dp and needs an Activity. Until setScale runs, the field initialisers hold unscaled
 * values even though scale starts at 1.5.
 */
package com.alvovan.gui;

import android.app.Activity;

import com.alvovan.util.AppLog;
import com.alvovan.util.TimeFormat;
import com.alvovan.videokit.AppConfig;
import com.alvovan.videokit.ThumbnailSizes;
import com.cutvideo.maker.setting.R;

public class DisplayConstants
{
    public static int imageThumbWidth  = 80;
    public static int imageThumbHeight  = 60;

    public static int videoThumbWidth  = 60;
    public static int videoThumbHeight  = 60;

    public static int spacing = 4;

    public static int barHeight = 100;
    public static int barPadding = 4;
    public static int barMargin = 4;

    public static int seekBarLayoutId = R.layout.seekbar_with_buttons;
    public static int frameGrabberLayoutId = R.layout.frame_grabber_activity_main;
    
    private static ThumbnailSizes.ThumbnailSize thumbnailSize = ThumbnailSizes.ThumbnailSize.MEDIUM;
    private static ThumbnailSizes.ThumbnailSize imageThumbnailSize = ThumbnailSizes.ThumbnailSize.MEDIUM;

    /**
     * Resets the base pixel sizes from the two stored size choices. A size that matches none of
     * SMALL, MEDIUM or LARGE leaves the current, possibly already scaled, values, which setScale
     * then multiplies again.
     */
    private static void updateSizes()
    {
        if (imageThumbnailSize == ThumbnailSizes.ThumbnailSize.SMALL) {
        	imageThumbWidth  = 64;
        	imageThumbHeight = 48;
        }
        else if (imageThumbnailSize == ThumbnailSizes.ThumbnailSize.MEDIUM) {
        	imageThumbWidth  = 80;
        	imageThumbHeight = 60;
        }
        else if (imageThumbnailSize == ThumbnailSizes.ThumbnailSize.LARGE) {
        	imageThumbWidth  = 96;
        	imageThumbHeight = 72;
        }
        
        if (thumbnailSize == ThumbnailSizes.ThumbnailSize.SMALL) {
            videoThumbWidth  = 60;
            videoThumbHeight = 60;
        }
        else if (thumbnailSize == ThumbnailSizes.ThumbnailSize.MEDIUM) {
        	videoThumbWidth  = 78;
        	videoThumbHeight = 78;
        }
        else if (thumbnailSize == ThumbnailSizes.ThumbnailSize.LARGE) {
        	videoThumbWidth  = 96;
        	videoThumbHeight = 96;
        }
        
        spacing = 4;
        seekBarLayoutId = R.layout.seekbar_with_buttons;
        frameGrabberLayoutId = R.layout.frame_grabber_activity_main;
    }
    
    /**
     * Kept so that the size setters can reapply the same factor after changing the base sizes.
     */
    private static float scale = 1.5f;
    /** Scale sized with the value, 1.0 = no scale, 1.5 = 50% larger */ 
    public static void setScale( float scale) {
    	DisplayConstants.scale = scale;
    	DisplayConstants.updateSizes();
        // Example: a MEDIUM video thumbnail at scale 1.5 gives round(78 * 1.5) = 117 px per side.
        videoThumbWidth 	= Math.round(videoThumbWidth * scale);
        videoThumbHeight 	= Math.round(videoThumbHeight * scale);        
        // Spacing is normalised to the 1.5 default: scale 1.5 keeps 4, scale 3.0 gives round(4 *
        // 2) = 8, and scale 1.0 gives round(2.67) = 3.
        spacing 			= Math.round(spacing * (scale / 1.5F));
        imageThumbWidth 	= Math.round(imageThumbWidth * scale);
        imageThumbHeight 	= Math.round(imageThumbHeight * scale);
    }
    
    public static void initPadding( Activity context) {
        // Converts dp to device pixels, so the bar is 64 dp tall whatever the screen density.
        barHeight = TimeFormat.dpToPx(context, 64);
        barPadding = TimeFormat.dpToPx(context, 4);
        barMargin = TimeFormat.dpToPx(context, 4);
    }
    
    /** Set the size.  Retains the previous scale setting */ 
	public static void setThumbnailSize( ThumbnailSizes.ThumbnailSize size) {
		if (AppConfig.debugLog)
			AppLog.verbose("DisplayConstants.setThumbnailSize: "+size);
		
		thumbnailSize = size;
		setScale(scale);
	}
	
	/** Set the size.  Retains the previous scale setting */ 
	public static void setImageThumbnailSize( ThumbnailSizes.ThumbnailSize size) {
		if (AppConfig.debugLog)
			AppLog.debug("DisplayConstants.setImageThumbnailSize: "+size);
		
		imageThumbnailSize = size;
		setScale(scale);
	}
}
