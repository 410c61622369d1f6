/*
 * Builds an ffmpeg filter chain that fits one clip into a fixed output size without distorting it.
 * The chain scales the clip to fill one side, pads the other side with centered black bars, sets
 * square pixels, and ends with a random output label. Call generateScaleRotateString first, then
 * read getFilter and getOutputLabel, which hold only the latest result.
 */
package com.alvovan.codec;

import com.alvovan.util.AppLog;
import com.alvovan.util.TimeFormat;
import com.alvovan.videokit.MediaInfo;

import java.util.Locale;

public class VideoScaleRotateUtil {

  private String outputLabel = null;
  private String filter = null;

  public VideoScaleRotateUtil() {

  }

  public String getOutputLabel() {
    return outputLabel;
  }

  public void generateScaleRotateString(
      final MediaInfo mi,
      final String prefix,
      final int dstWidth,
      final int dstHeight
  ) {
    outputLabel = null;
    // The caller's prefix, such as an input label, starts the chain, and each later step is
    // appended to it.
    filter = prefix;

    int srcWidth = mi.getAVInfo().m_Width;
    int srcHeight = mi.getAVInfo().m_Height;
    // ffmpeg turns quarter-turned frames upright before the filter, so their sides swap.
    if (mi.getAVInfo().m_RotationAngle % 180 == 90) {
      srcWidth = mi.getAVInfo().m_Height;
      srcHeight = mi.getAVInfo().m_Width;
    }

    AppLog.debug("VideoScaleRotateUtil.generateScaleRotateString, Input [W] [H] [ROTATE] Output [W] [H]: " +
        srcWidth + " " + srcHeight + " " + mi.getAVInfo().m_RotationAngle + " " + dstWidth + " " + dstHeight + " ");

    // intermediate width & height
    int imdWidth = 0;
    int imdHeight = 0;

    // offset values
    int xOffset = 0;
    int yOffset = 0;

    // scaling factor
    float sf = (float) dstHeight / srcHeight;
    // Example: 1920x1080 into 640x640 gives sf 0.593 and expectedWidth 1138, which is too wide.
    // The width branch then scales to 640x360 and pads with yOffset 140.
    int expectedWidth = Math.round(srcWidth * sf);

    if (expectedWidth > dstWidth) {
      // compute width parameters for scaling
      imdWidth = dstWidth;
      imdHeight = Math.round((float) dstWidth / srcWidth * srcHeight);
      yOffset = (dstHeight - imdHeight) / 2;
    } else {
      // compute height parameters for scaling
      imdWidth = Math.round(srcWidth * sf);
      // Example: 720x1280 into 1280x720 gives a width of 405, so xOffset is (1280-405)/2 = 437.
      xOffset = (dstWidth - imdWidth) / 2;
      imdHeight = dstHeight;
    }

    // Both offsets are zero only when the spare space is under two pixels, because of the integer
    // halving, so a plain scale to the target size is used.
    if ((xOffset == 0) && (yOffset == 0)) {
      filter += String.format(Locale.US, "scale=%d:%d", dstWidth, dstHeight);
    } else {
      filter += String.format(Locale.US, "scale=%d:%d", imdWidth, imdHeight);

      filter += String.format(
          Locale.US, ",pad=width=%d:height=%d:x=%d:y=%d:color=black",
          dstWidth, dstHeight, xOffset, yOffset);
    }

    // setsar=1/1 makes each scaled clip report square pixels whatever its source aspect was.
    filter += ",setsar=sar=1/1";
    outputLabel = " [";
    // Three random characters, followed by the clip id when it is positive, form the label; for
    // example, id 7 appends "7" after the random part.
    outputLabel += TimeFormat.randomName(3);
    if (mi.id > 0) {
      outputLabel += String.valueOf(mi.id);
    }
    outputLabel += "] ";

    // The label is appended with its surrounding spaces, and later filters read this stream by the
    // same label.
    filter += outputLabel;
  }

  public String getFilter() {
    return filter;
  }
}
