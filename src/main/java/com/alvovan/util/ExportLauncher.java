/*
 * Starts ExportActivity for a result, carrying an editor state as its class name plus its saved
 * form, after recording the inputs with ErrorReporter. It also opens a finished video in the
 * player, formats a media's name, duration, frame size and codecs as text, and reads the screen
 * size.
 */
package com.alvovan.util;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;

import com.alvovan.action.EditorState;
import com.alvovan.videokit.AVInfo;
import com.alvovan.videokit.ExportActivity;
import com.alvovan.videokit.MediaInfo;
import com.alvovan.videokit.VideoPlayerActivity;

import java.util.Collections;
import java.util.List;
import java.util.Locale;

/**
 * The way into the export: starts the export screen for result with the task, and opens results.
 */
public class ExportLauncher {

  public static void startExport(FragmentActivity activity, EditorState state, int requestCode,
                                 Bundle savedState, List<AVInfo> inputs) {
    // The inputs are recorded before the activity starts, so they are already there for a report
    // made while the export runs; a null list records null.
    ErrorReporter.getInstance().setLastVideosIn(inputs == null ? null : inputs.toArray(new AVInfo[0]));
    Intent intent = new Intent(activity, ExportActivity.class);
    // The class name and the saved state travel as separate extras, and ExportActivity reads them
    // under the same keys, so both sides must change together.
    intent.putExtra(ExportActivity.EXTRA_STATE_CLASS, state.getClass().getName());
    intent.putExtra(ExportActivity.EXTRA_STATE, state.saveState());
    intent.putExtra(ExportActivity.EXTRA_SAVED_STATE, savedState);
    activity.startActivityForResult(intent, requestCode);
  }

  public static void startSingleExport(FragmentActivity activity, EditorState state, int requestCode,
                                       AVInfo input) {
    // A single input becomes a one-element list, and no saved state is passed.
    startExport(activity, state, requestCode, null, Collections.singletonList(input));
  }

  /**
   * Opens a video in the player screen.
   */
  public static void launch(Activity activity, MediaAccessData data) {
    Intent intent = new Intent(activity, VideoPlayerActivity.class);
    intent.putExtra(VideoPlayerActivity.EXTRA_PATH, data.getMediaPath());
    activity.startActivity(intent);
  }

  /**
   * One line per field: name, with the duration and size, with the codecs.
   */
  public static String formatVideoInfo(MediaInfo media, boolean withName, boolean withSize, boolean withCodecs) {
    AVInfo info = media.getAVInfo();
    StringBuilder text = new StringBuilder();
    if (withName) {
      text.append(TimeFormat.getFileName(media.path)).append('\n');
    }
    // Without probe info the size and codec parts are left out, so the text may hold only the
    // name, or be empty.
    if (info != null && withSize) {
      // For example, 65000 ms at 1280x720 gives "1:05  1280x720".
      text.append(String.format(Locale.US, "%s  %dx%d\n", TimeFormat.formatTime(info.m_Duration, false),
          info.m_Width, info.m_Height));
    }
    if (info != null && withCodecs) {
      text.append(info.m_ContainerName).append(": ").append(info.m_VideoCodecName).append(" / ")
          .append(info.m_AudioCodecName);
    }
    // trim drops the trailing newline left when the name or size line is the last part written.
    return text.toString().trim();
  }

  public static int getScreenWidth(Activity activity) {
    return activity.getResources().getDisplayMetrics().widthPixels;
  }

  public static int getScreenHeight(Activity activity) {
    return activity.getResources().getDisplayMetrics().heightPixels;
  }
}
