/*
 * Runs VideoToolsActivity's rotate and flip, join and add-music jobs. start opens the activity on
 * a job, the dialog helpers idle the main looper and click an item or button on the latest dialog,
 * and exportPath runs the export and returns its output path. The tests then probe that file with
 * NativeWrapper, sample its pixels, or read the command text. Two tests build helpers directly:
 * VideoJoinerHelper's mode choice on hand-made clips, and the add-music command built from a mix
 * bundle.
 */
package com.alvovan.videokit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Looper;
import android.support.v4.app.FragmentActivity;
import android.support.v7.app.AlertDialog;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;

import com.alvovan.TestMedia;
import com.alvovan.action.AddMusicCommandGenerator;
import com.alvovan.action.CommandGeneratorFactory;
import com.alvovan.ffmpeg.NativeWrapper;
import com.alvovan.gui.TouchInterceptor;
import com.alvovan.util.MediaFileScanner;
import com.alvovan.util.TimeFormat;
import com.cutvideo.maker.setting.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/**
 * Rotate/flip, join and add music as Home's rows start them, outputs checked with ffprobe.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class VideoToolsTest {

    private static VideoToolsActivity start(int job) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), VideoToolsActivity.class)
                .putExtra(VideoToolsActivity.EXTRA_JOB, job);
        return Robolectric.buildActivity(VideoToolsActivity.class, intent).setup().get();
    }

    private static AlertDialog dialog() {
        // Idling first lets a dialog that was posted rather than shown at once appear before it is
        // fetched.
        Shadows.shadowOf(Looper.getMainLooper()).idle();
        return (AlertDialog) ShadowDialog.getLatestDialog();
    }

    private static void pick(int position) {
        dialog().getListView().performItemClick(null, position, position);
        Shadows.shadowOf(Looper.getMainLooper()).idle();
    }

    private static void press(int button) {
        dialog().getButton(button).performClick();
        Shadows.shadowOf(Looper.getMainLooper()).idle();
    }

    private static String exportPath(Activity caller) throws Exception {
        ExportActivity export = TestMedia.runExport(caller);
        // The native layer's last error is the assertion message, so a failed export shows why.
        assertEquals(NativeWrapper.getInstance().getLastError(), Activity.RESULT_OK,
                Shadows.shadowOf(export).getResultCode());
        return Shadows.shadowOf(export).getResultIntent().getStringExtra(ExportActivity.EXTRA_OUTPUT_PATH);
    }

    private static AVInfo export(Activity caller) throws Exception {
        return NativeWrapper.getInstance().getAVInfo(exportPath(caller));
    }

    /**
     * The red corner of TestMedia.marked() where a player shows it.
     */
    private static boolean redAt(String path, int x, int y) throws Exception {
        // A red channel above 128 in the first frame counts as red.
        return TestMedia.pixel(path, 0, x, y)[0] > 128;
    }

    private static void assertVideo(AVInfo out, int width, int height, int rotation, String codec) {
        // The message names the expected size, so a failing case shows which transform broke.
        assertEquals(width + "x" + height, width, out.m_Width);
        assertEquals(height, out.m_Height);
        assertEquals(rotation, out.m_RotationAngle);
        assertEquals(codec, out.m_VideoCodecName);
    }

    @Test
    public void rotatesAndFlipsTrueAndQuickAndAsFreePreview() throws Exception {
        SessionHolder session = TestMedia.sampleSession();
        // menu positions: 90 CW, 90 CCW, 180, flip H, flip V; the type menu: true, quick
        int[][] transforms = {{0, 240, 320}, {1, 240, 320}, {2, 320, 240}, {3, 320, 240}, {4, 320, 240}};
        for (int[] transform : transforms) {
            VideoToolsActivity tools = start(VideoToolsActivity.JOB_ROTATE);
            pick(transform[0]);
            // Only positions 0 to 2 ask for a type; item 0 picks the true rotation, which
            // re-encodes to mpeg4 with no rotation tag.
            if (transform[0] < 3) {
                pick(0);
            }
            assertVideo(export(tools), transform[1], transform[2], 0, "mpeg4");
        }

        // Inserting, reloading and selecting makes the marked clip the current video.
        Uri marked = new MediaFileScanner(RuntimeEnvironment.getApplication()).insert(TestMedia.marked());
        session.reload();
        session.selectVideo(session.getVideoInfo(marked, false));
        VideoToolsActivity tools = start(VideoToolsActivity.JOB_ROTATE);
        pick(0);
        // Picks 90 CW and then the quick type, which shows a warning; ticking its box and pressing
        // OK lets the export go on.
        pick(1);
        ((CheckBox) dialog().findViewById(R.id.quick_rotate_warning_checkbox)).setChecked(true);
        press(DialogInterface.BUTTON_POSITIVE);
        String out = exportPath(tools);
        // The quick way keeps h264 and the 320x240 frame and only adds a 90 tag.
        assertVideo(NativeWrapper.getInstance().getAVInfo(out), 320, 240, 90, "h264");
        // shown turned clockwise: the top-left corner is now top-right
        assertTrue(redAt(out, 236, 2));
        // In the 240x320 picture a player shows, x 236 is near the right edge, and (2, 316) is the
        // bottom-left, which must stay free of red.
        assertFalse(redAt(out, 2, 316));
        tools = start(VideoToolsActivity.JOB_ROTATE);
        pick(2);
        pick(1);
        // no warning any more: the export starts right away
        assertVideo(export(tools), 320, 240, 180, "h264");

        // premiumEnabled is a shared static, so it is set back in finally even when an assertion
        // fails.
        AppConfig.premiumEnabled = false;
        try {
            tools = start(VideoToolsActivity.JOB_ROTATE);
            pick(1);
            pick(1);
            // Picks 90 CCW and then the quick type, and OK passes the dialog that still comes
            // before this export.
            press(DialogInterface.BUTTON_POSITIVE);
            out = exportPath(tools);
            assertVideo(NativeWrapper.getInstance().getAVInfo(out), 320, 240, 270, "h264");
            // counter-clockwise: the top-left corner is now bottom-left
            assertTrue(redAt(out, 2, 316));
            assertFalse(redAt(out, 236, 2));
            // a flip after a quick rotation is still a true one
            tools.onIconContextMenuClick(18, 3, null);
            // The flip, position 3, also waits for OK on a dialog.
            press(DialogInterface.BUTTON_POSITIVE);
            assertVideo(export(tools), 320, 240, 0, "mpeg4");
        } finally {
            AppConfig.premiumEnabled = true;
        }
    }

    private static CheckBox row(TouchInterceptor list, int position) {
        // Builds a fresh row view with nothing to reuse and returns its box; the join below relies
        // on ticking it marking that clip.
        return (CheckBox) list.getAdapter().getView(position, null, list).findViewById(R.id.check);
    }

    /**
     * Depth-first search for the first TouchInterceptor in the tree, or null when there is none.
     */
    private static TouchInterceptor find(View view) {
        if (view instanceof TouchInterceptor) {
            return (TouchInterceptor) view;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            TouchInterceptor list = find(((ViewGroup) view).getChildAt(i));
            if (list != null) {
                return list;
            }
        }
        return null;
    }

    @Test
    public void joinsTickedClipsInDraggedOrderWithMusic() throws Exception {
        SessionHolder session = TestMedia.sampleSession();
        // A 2 s, 320x240, 25 fps h264 clip with no audio input, making three clips in the list.
        new MediaFileScanner(RuntimeEnvironment.getApplication()).insert(TestMedia.make("short.mp4", "-f",
                "lavfi", "-i", "testsrc2=s=320x240:r=25:d=2", "-c:v", "libx264", "-pix_fmt", "yuv420p"));
        session.reload();
        VideoToolsActivity tools = start(VideoToolsActivity.JOB_JOIN);
        TouchInterceptor list = find(tools.getWindow().getDecorView());
        // Ticks rows 1 and 2 of the list.
        row(list, 1).setChecked(true);
        row(list, 2).setChecked(true);
        // drag short.mp4 by its handle to the top
        int y = list.getChildAt(2).getTop() + 32;
        // 32 px below row 2's top at x 5 is on its drag handle; moving to y 0 and lifting there
        // drops the clip first.
        list.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 5, y, 0));
        list.dispatchTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_MOVE, 5, 0, 0));
        list.dispatchTouchEvent(MotionEvent.obtain(0, 20, MotionEvent.ACTION_UP, 5, 0, 0));
        assertEquals("short.mp4", TimeFormat.getFileName(((MediaInfo) list.getAdapter().getItem(0)).path));

        clickButton(tools, "Music…");
        pick(0);
        press(DialogInterface.BUTTON_POSITIVE);
        clickButton(tools, "Join");
        // two silent clips of one kind: copied, then the music is added
        AVInfo out = export(tools);
        // 4 s + 2 s gives 6000 ms, with one audio stream, the music, and the video kept as h264.
        assertEquals(6000, out.m_Duration, 300);
        assertEquals(1, out.m_NumOfAudioStreams);
        assertEquals("h264", out.m_VideoCodecName);

        // After the drag the former top row is row 1, so ticking it makes all three clips part of
        // the join.
        row(list, 1).setChecked(true);
        clickButton(tools, "Join");
        // with video.mp4's sound the codecs differ: re-encoded, then mixed
        out = export(tools);
        // 4 + 4 + 2 s gives 10000 ms.
        assertEquals(10000, out.m_Duration, 300);
        assertEquals(1, out.m_NumOfAudioStreams);
        assertVideo(out, 320, 240, 0, "mpeg4");
    }

    private static void clickButton(Activity activity, String text) {
        ArrayList<View> found = new ArrayList<>();
        activity.getWindow().getDecorView().findViewsWithText(found, text, View.FIND_VIEWS_WITH_TEXT);
        for (View view : found) {
            // Exact, case-sensitive text, since the search also returns views whose text only
            // contains it.
            if (view instanceof Button && ((Button) view).getText().toString().equals(text)) {
                view.performClick();
            }
        }
        Shadows.shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Sets only the stream facts the join mode reads; every clip is 240 high.
     */
    private static MediaInfo clip(String video, String audio, int width, int rate) {
        AVInfo info = new AVInfo();
        info.m_VideoCodecName = video;
        info.m_AudioCodecName = audio;
        info.m_Width = width;
        info.m_Height = 240;
        info.m_FrameRate = rate;
        MediaInfo clip = new MediaInfo();
        clip.setAvInfo(info);
        clip.setAssigned(true);
        return clip;
    }

    @Test
    public void joinModeFollowsCodecsSizeRateAndMusic() {
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        VideoJoinerHelper joiner = new VideoJoinerHelper(activity);
        MediaInfo base = clip("h264", "aac", 320, 25);
        // Each case pairs a second clip with its expected mode against base, which is h264, aac,
        // 320 wide at 25 fps: a match gives 0, a clip without audio 4, and a different width,
        // frame rate or codec 2.
        Object[][] cases = {{clip("h264", "aac", 320, 25), 0}, {clip("h264", null, 320, 25), 4},
                {clip("h264", "aac", 640, 25), 2}, {clip("h264", "aac", 320, 30), 2},
                {clip("mpeg4", "mp3", 640, 25), 2}};
        for (Object[] c : cases) {
            List<MediaInfo> clips = Arrays.asList(base, (MediaInfo) c[0]);
            joiner.setAudio(null);
            joiner.findJoinMode(clips);
            assertEquals((int) (Integer) c[1], joiner.getJoinMode());
            // A music track raises each mode by 1, so a match becomes 1 and a silent clip 5.
            joiner.setAudio(new AudioTrack());
            joiner.findJoinMode(clips);
            assertEquals((Integer) c[1] + 1, joiner.getJoinMode());
        }
        MediaInfo missing = clip("h264", "aac", 320, 25);
        missing.path = "/no/such/clip.mp4";
        // A clip whose file is not on disk must make the confirmation refuse.
        assertFalse(TimeFormat.confirmProcessing(activity, Collections.singletonList(missing), "Join"));
    }

    @Test
    public void addsMusicToTheCurrentVideoMixedOrAsItsSound() throws Exception {
        SessionHolder session = TestMedia.sampleSession();
        // Video 0 has aac and video 1 is silent; both must keep their 4 s length and come out with
        // one audio stream and h264 video.
        for (int video = 0; video < 2; video++) {
            session.selectVideo(session.getVideos().get(video));
            VideoToolsActivity tools = start(VideoToolsActivity.JOB_MUSIC);
            pick(0);
            press(DialogInterface.BUTTON_POSITIVE);
            AVInfo out = export(tools);
            assertEquals(4000, out.m_Duration, 300);
            assertEquals(1, out.m_NumOfAudioStreams);
            assertEquals("h264", out.m_VideoCodecName);
        }
        String music = session.getAudioTracks().get(0).sourcePath;
        start(VideoToolsActivity.JOB_MUSIC);
        AlertDialog tracks = dialog();
        // A long press on track 0 deletes it: the toast counts one track, the session's list
        // empties and the file is gone from disk.
        tracks.getListView().getOnItemLongClickListener().onItemLongClick(tracks.getListView(), null, 0, 0);
        assertEquals("1 track deleted", ShadowToast.getTextOfLatestToast());
        assertTrue(session.getAudioTracks().isEmpty());
        assertFalse(new File(music).exists());
    }

    @Test
    public void mixBundleKeysReachTheCommand() throws Exception {
        SessionHolder session = TestMedia.sampleSession();
        MediaInfo video = session.getVideos().get(0);
        AudioTrack track = session.getAudioTracks().get(0);
        // Start 1000 ms and end 3000 ms become -ss 00:00:01.000 and -t 00:00:02.000 (3000 − 1000).
        // Volumes 0.5 and 2 become 0.50 on the video's audio, input 0, and 2.00 on the music,
        // input 1.
        Bundle data = AddMusicCommandGenerator.createMixBundle(track, 0.5f, 2f, 1000, 3000);
        String command = String.join(" ", CommandGeneratorFactory.create("FFMPEGAddMusicCommandGenerator")
                .generateCommand(video.path, video.getAVInfo(), data));
        assertTrue(command, command.contains("-ss 00:00:01.000 -t 00:00:02.000 -i " + track.sourcePath));
        assertTrue(command, command.contains("[0:a]volume=0.50[a0];[1:a]volume=2.00[a1]"));
    }
}
