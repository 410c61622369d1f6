/*
 * Wraps an ffmpeg filter string with a watermark overlay in the bottom-right corner, but only when
 * all of these hold: premium is inactive, the caller enables watermarking, the media is not
 * flagged watermark-free, and WatermarkUtil returns a path for the media's smaller side. The two
 * addWatermark overloads return the filter for an image or for a video. The trim variant instead
 * appends a whole filter graph, its -map outputs and a -t duration straight into the caller's
 * argument list, trimming the video and any audio to the given range.
 */
package com.alvovan.effect;

import java.io.File;
import java.util.List;
import java.util.Locale;

public class EffectUtils {

  /**
   * The image's smaller side comes from the item's width and height when both are positive.
   * Otherwise it is read from the file, and if that also fails it stays at 512. For example, a 0x0
   * item whose file reports 800x600 gives a minSize of 600.
   */
  public static String addWatermark(com.alvovan.videokit.ImageItem imageItem, String filterCmd, final boolean bWatermarkEnabled) {
    if (!com.alvovan.videokit.AppConfig.isPremiumActive() && bWatermarkEnabled && !imageItem.isWatermarkFree()) {
      final com.alvovan.gui.DrawingSize size = new com.alvovan.gui.DrawingSize();
      size.width = 512.0F;
      size.height = 512.0F;
      if (imageItem.getWidth() > 0 && imageItem.getHeight() > 0) {
        size.width = imageItem.getWidth();
        size.height = imageItem.getHeight();
      } else {
        final com.alvovan.gui.DrawingSize fileSize = com.alvovan.util.TimeFormat.getImageSize(new File(imageItem.path));
        if (fileSize.width > 0 && fileSize.height > 0) {
          size.width = fileSize.width;
          size.height = fileSize.height;
        }
      }

      final int minSize = Math.min((int) size.height, (int) size.width);
      final String watermarkPath = com.alvovan.util.WatermarkUtil.getWatermarkPath(minSize);
      // With no watermark path the filter comes back unchanged. Otherwise the filtered frame is
      // labelled [filteredImg] and the watermark is overlaid 10 pixels in from the right and
      // bottom edges.
      if (watermarkPath != null) {
        // create watermark overlay
        filterCmd = "movie=" + watermarkPath + " [watermark]; [in] " + filterCmd + "[filteredImg], [filteredImg][watermark] overlay=main_w-overlay_w-10:main_h-overlay_h-10 [out]";
      }
    }
    return filterCmd;
  }

  /**
   * Same rule for video, but the smaller side is taken straight from mediaInfo with no fallback.
   * For example, a 1280x720 video asks for a watermark for 720.
   */
  public static String addWatermark(com.alvovan.videokit.MediaInfo mediaInfo, String filterCmd, final boolean bWatermarkEnabled) {
    com.alvovan.util.AppLog.debug("EffectUtils.generateFilterCmdWithWatermarkWith, bWatermarkEnabled: " + bWatermarkEnabled);
    if (!com.alvovan.videokit.AppConfig.isPremiumActive() && bWatermarkEnabled && !mediaInfo.isWatermarkFree()) {
      final int minSize = Math.min(mediaInfo.getWidth(), mediaInfo.getHeight());
      final String watermarkPath = com.alvovan.util.WatermarkUtil.getWatermarkPath(minSize);
      if (watermarkPath != null) {
        // create watermark overlay
        filterCmd = "movie=" + watermarkPath + " [watermark]; [in] " + filterCmd + "[filteredImg], [filteredImg][watermark] overlay=main_w-overlay_w-10:main_h-overlay_h-10 [out]";
      }
    }
    return filterCmd;
  }

  /**
   * Appends, in this order: one filter-graph string, -map [vout], -map [aout] only when the input
   * has an audio stream, then -t with the formatted range length. The [vout] and [aout] labels in
   * the graph must match these -map arguments, and cmdList must accept additions.
   */
  public static void addWatermarkWithTrim(List<String> cmdList, com.alvovan.videokit.MediaInfo mediaInfo, String filterCmd, final boolean bWatermarkEnabled, int startTime, int endTime) {
    com.alvovan.util.AppLog.debug("EffectUtils.generateFilterCmdWithWatermarkWithTrim, start: " + startTime + " end: " + endTime);

    final boolean isPremiumActive = com.alvovan.videokit.AppConfig.isPremiumActive();
    final boolean shouldAddWatermark = !isPremiumActive && bWatermarkEnabled && !mediaInfo.isWatermarkFree();

    final String trimStartStr = com.alvovan.util.TimeFormat.formatTime(startTime);
    final String trimEndStr = com.alvovan.util.TimeFormat.formatTime(endTime);
    final StringBuilder sb = new StringBuilder();

    final int minSize = Math.min(mediaInfo.getWidth(), mediaInfo.getHeight());
    final String watermarkPath = com.alvovan.util.WatermarkUtil.getWatermarkPath(minSize);

    // The watermark branch trims [0:v], resets timestamps to zero, applies filterCmd, then
    // overlays the watermark into [vout]. The fifo and afifo buffers appear only in this branch.
    if (shouldAddWatermark && watermarkPath != null) {

      sb.append("movie=")
              .append(watermarkPath)
              .append(String.format(Locale.US, " [watermark]; [0:v] trim=start='%s':end='%s', fifo, setpts=PTS-STARTPTS, ", trimStartStr, trimEndStr))
              .append(filterCmd).append("[filteredImg] ")
              .append("; [filteredImg][watermark] overlay=main_w-overlay_w-10:main_h-overlay_h-10 [vout] ");

      if (mediaInfo.getAVInfo().m_NumOfAudioStreams > 0) {
        sb.append(String.format(Locale.US, " ; [0:a]atrim=start='%s':end='%s', afifo, asetpts=PTS-STARTPTS [aout] ", trimStartStr, trimEndStr));
      }

      cmdList.add(sb.toString());
      cmdList.add("-map");
      cmdList.add("[vout]");
      if (mediaInfo.getAVInfo().m_NumOfAudioStreams > 0) {
        cmdList.add("-map");
        cmdList.add("[aout]");
      }
    } else {
      // trim video to start/end points
      sb.append(String.format(Locale.US, " [0:v] trim=start='%s':end='%s', setpts=PTS-STARTPTS, ", trimStartStr, trimEndStr));
      sb.append(filterCmd).append(" [vout] ");
      if (mediaInfo.getAVInfo().m_NumOfAudioStreams > 0) {
        sb.append(String.format(Locale.US, " ; [0:a]atrim=start='%s':end='%s', asetpts=PTS-STARTPTS [aout] ", trimStartStr, trimEndStr));
      }
      cmdList.add(sb.toString());

      cmdList.add("-map");
      cmdList.add("[vout]");
      if (mediaInfo.getAVInfo().m_NumOfAudioStreams > 0) {
        cmdList.add("-map");
        cmdList.add("[aout]");
      }
    }

    cmdList.add("-t");
    // The duration is the difference of the two bounds. For example, start 5 and end 12 give
    // formatTime(7).
    final String durationStr = com.alvovan.util.TimeFormat.formatTime(endTime - startTime);
    cmdList.add(durationStr);
  }
}
