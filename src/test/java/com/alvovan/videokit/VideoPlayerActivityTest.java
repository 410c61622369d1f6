/*
 * Plays the session's current video from the home screen's Play row, then drives the player's
 * buttons and seek bar. After each step it waits until the ZeoVideoView reports the expected
 * playing state and position. Robolectric's ShadowMediaPlayer does the playing, so it is told the
 * file's length before the player opens it.
 */
package com.alvovan.videokit;

import static org.junit.Assert.assertFalse;

import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.alvovan.TestMedia;
import com.alvovan.player.ZeoVideoView;
import com.cutvideo.maker.setting.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.util.ArrayList;
import java.util.concurrent.Callable;

@RunWith(RobolectricTestRunner.class)
public class VideoPlayerActivityTest {

    private static void await(String what, final ZeoVideoView video, final boolean playing, final int position)
            throws Exception {
        // TestMedia.await polls the condition; a negative position means only the playing state
        // counts.
        TestMedia.await(what, new Callable<Boolean>() {
            public Boolean call() {
                return video.isVideoPlaying() == playing && (position < 0 || video.getCurrentPosition() == position);
            }
        });
    }

    private static void touch(View view, int action, float x) {
        long now = SystemClock.uptimeMillis();
        // Down time and event time are both now, and y is the view's vertical middle.
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, action, x, view.getHeight() / 2f, 0));
    }

    @Test
    public void playRowPlaysTheCurrentVideoAndATouchOnTheBarSeeks() throws Exception {
        MediaInfo media = TestMedia.sampleSession().getCurrentMedia();
        // ShadowMediaPlayer needs media info for a data source before it can prepare it; 4000 ms
        // is the sample's length and 0 the preparation delay.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(media.path), new ShadowMediaPlayer.MediaInfo(4000, 0));
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        ArrayList<View> rows = new ArrayList<>();
        home.getWindow().getDecorView().findViewsWithText(rows, "Play", View.FIND_VIEWS_WITH_TEXT);
        for (View row : rows) {
            // The search matches any text containing "play" in any case, so only the row reading
            // exactly "Play" is clicked.
            if (((TextView) row).getText().equals("Play")) {
                row.performClick();
            }
        }
        VideoPlayerActivity player = Robolectric.buildActivity(VideoPlayerActivity.class,
                Shadows.shadowOf(home).getNextStartedActivity()).setup().get();
        // The video view is the first child of the activity's root layout.
        ZeoVideoView video = (ZeoVideoView) ((ViewGroup) ((ViewGroup) player.findViewById(android.R.id.content))
                .getChildAt(0)).getChildAt(0);

        await("playing", video, true, 0);
        player.findViewById(R.id.pause_button).performClick();
        await("paused", video, false, -1);
        player.findViewById(R.id.play_button).performClick();
        await("resumed", video, true, -1);
        View bar = player.findViewById(R.id.seek_bar);
        // Only the lift point sets the position: at 75% of the bar the expected position is 0.75 ×
        // 4000 = 3000 ms.
        touch(bar, MotionEvent.ACTION_DOWN, bar.getWidth() / 2f);
        touch(bar, MotionEvent.ACTION_MOVE, bar.getWidth() * 0.6f);
        touch(bar, MotionEvent.ACTION_UP, bar.getWidth() * 0.75f);
        await("seeked", video, true, (int) (0.75 * media.getDuration()));
        player.findViewById(R.id.stop_button).performClick();
        await("stopped", video, false, -1);
        // After stop the view is no longer prepared, so the next play must start again from 0.
        assertFalse(video.isVideoPrepared());
        player.findViewById(R.id.play_button).performClick();
        await("played again", video, true, 0);
        player.findViewById(R.id.stop_button).performClick();
        await("stopped again", video, false, -1);
    }
}
