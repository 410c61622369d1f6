/*
 * Drives each edit job the way a user does. setUp loads the sample media session and builds
 * HomeActivity. tap finds a row by its label and clicks it, fill types values into the dialog that
 * opens and presses OK, and export runs the resulting ExportActivity through TestMedia and probes
 * the file it reports. The session must exist before the activity is built, and fill must follow
 * tap because it works on whichever dialog was shown last. Each test then checks codecs, sizes,
 * durations, pixels or the toast that a bad input produces.
 */
package com.alvovan.videokit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.alvovan.TestMedia;
import com.alvovan.ffmpeg.NativeWrapper;
import com.alvovan.util.TimeFormat;
import com.cutvideo.maker.setting.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

/**
 * Each job from its home row: the dialog's values, the export, and the output as ffprobe sees it
 * (the sample video is 4 s of 320x240 h264 with aac).
 */
@RunWith(RobolectricTestRunner.class)
public class EditJobRowsTest {

    /**
     * Kept so a test can pause and resume the home screen after files were written during the
     * test.
     */
    private ActivityController<HomeActivity> controller;
    private HomeActivity home;

    @Before
    public void setUp() throws Exception {
        // Loaded before the activity is built so the home screen lists the sample media from its
        // first layout.
        TestMedia.sampleSession();
        controller = Robolectric.buildActivity(HomeActivity.class).setup();
        home = controller.get();
    }

    /**
     * Depth-first walk that collects EditTexts in the order they sit in the view tree; fill maps
     * its values to fields by this order.
     */
    private static void findEdits(View view, List<EditText> edits) {
        if (view instanceof EditText) {
            edits.add((EditText) view);
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                findEdits(((ViewGroup) view).getChildAt(i), edits);
            }
        }
    }

    private void tap(int label) {
        List<View> rows = new ArrayList<>();
        // FIND_VIEWS_WITH_TEXT matches contained text in any case and only the first match is
        // clicked, so a label that also appears inside another row's text could hit that row; no
        // match at all throws on get(0).
        home.getWindow().getDecorView().findViewsWithText((ArrayList<View>) rows, home.getString(label),
                View.FIND_VIEWS_WITH_TEXT);
        rows.get(0).performClick();
    }

    /**
     * Taps the row, fills the dialog's fields in order (null keeps the default) and presses OK.
     */
    private void runRow(int label, String... values) {
        tap(label);
        fill(values);
    }

    private static void fill(String... values) {
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        List<EditText> edits = new ArrayList<>();
        findEdits(dialog.getWindow().getDecorView(), edits);
        // Value i goes to the i-th field found, so fields beyond the given values keep their
        // defaults, and more values than fields throws IndexOutOfBoundsException.
        for (int i = 0; i < values.length; i++) {
            if (values[i] != null) {
                edits.get(i).setText(values[i]);
            }
        }
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Runs what the OK handler posted to the main thread, such as a toast or the start of
        // ExportActivity, before the test looks for it.
        ShadowLooper.idleMainLooper();
    }

    private static AVInfo export(Activity caller) throws Exception {
        ExportActivity export = TestMedia.runExport(caller);
        // The native layer's last error is the assertion message, so a failed export shows why
        // ffmpeg stopped.
        assertEquals(NativeWrapper.getInstance().getLastError(), Activity.RESULT_OK,
                Shadows.shadowOf(export).getResultCode());
        Intent result = Shadows.shadowOf(export).getResultIntent();
        return NativeWrapper.getInstance().getAVInfo(result.getStringExtra(ExportActivity.EXTRA_OUTPUT_PATH));
    }

    @Test
    public void trimCopiesTheRange() throws Exception {
        // From 1 s to 3 s of the 4 s sample leaves a 2000 ms clip, checked with 300 ms of slack.
        runRow(R.string.TRIM, "1", "3");
        AVInfo out = export(home);
        assertTrue(out.m_ContainerName.startsWith("mov"));
        assertEquals("h264", out.m_VideoCodecName);
        assertEquals("aac", out.m_AudioCodecName);
        assertEquals(2000, out.m_Duration, 300);
    }

    @Test
    public void splitWritesBothPartsThatHomeLists() throws Exception {
        // Splitting the 4 s sample at 1.5 s should give parts of 1500 ms and 2500 ms.
        runRow(R.string.SPLIT, "1.5");
        ExportActivity export = TestMedia.runExport(home);
        Intent result = Shadows.shadowOf(export).getResultIntent();
        String[] parts = {result.getStringExtra(ExportActivity.EXTRA_OUTPUT_PATH),
                result.getStringExtra(ExportActivity.EXTRA_SECOND_OUTPUT_PATH)};
        AVInfo first = NativeWrapper.getInstance().getAVInfo(parts[0]);
        AVInfo second = NativeWrapper.getInstance().getAVInfo(parts[1]);
        assertEquals(1500, first.m_Duration, 300);
        // The second part keeps both its video stream and its audio stream.
        assertEquals(2, second.m_NumOfVideoStreams + second.m_NumOfAudioStreams);
        assertEquals(2500, second.m_Duration, 300);

        // The test relies on this pause and resume cycle for the home screen to show the two files
        // that were written after it was laid out.
        controller.pause().resume();
        for (String part : parts) {
            ArrayList<View> found = new ArrayList<>();
            home.getWindow().getDecorView().findViewsWithText(found, TimeFormat.getFileName(part),
                    View.FIND_VIEWS_WITH_TEXT);
            // its row on the Videos page, and the status that tells where it is
            assertEquals(part, 2, found.size());
        }
    }

    @Test
    public void cutOutJoinsTheOuterParts() throws Exception {
        // Removing 1 s to 3 s from the 4 s sample keeps 0–1 s and 3–4 s, 2000 ms once joined.
        runRow(R.string.CUT_OUT, "1", "3");
        AVInfo out = export(home);
        assertEquals("h264", out.m_VideoCodecName);
        assertEquals(1, out.m_NumOfAudioStreams);
        assertEquals(2000, out.m_Duration, 200);
    }

    @Test
    public void convertUsesTheFormatsCodecsAndSize() throws Exception {
        // The expected width 426 is not the 320 that keeping the 320x240 source's shape at height
        // 240 would give, so the output size follows the chosen field values rather than the
        // source.
        runRow(R.string.CONVERT, "flv", "0", "2", "240", "10", "1");
        AVInfo out = export(home);
        assertEquals("flv", out.m_ContainerName);
        assertEquals("flv1", out.m_VideoCodecName);
        assertEquals("mp3", out.m_AudioCodecName);
        assertEquals(426, out.m_Width);
        assertEquals(240, out.m_Height);
        assertEquals(2000, out.m_Duration, 150);
    }

    @Test
    public void convertTellsAnUnknownFormatOrMusicAndStartsNothing() {
        // An unknown container name is refused with a toast that quotes it.
        runRow(R.string.CONVERT, "MPG4");
        assertEquals("Unknown format: MPG4", ShadowToast.getTextOfLatestToast());
        // Null keeps the first five fields at their defaults and only the sixth gets 9, which the
        // dialog reports as out of bounds.
        runRow(R.string.CONVERT, null, null, null, null, null, "9");
        assertTrue(ShadowToast.getTextOfLatestToast().contains("out of bounds"));
        // Neither refusal may have started an activity.
        assertNull(Shadows.shadowOf(home).getNextStartedActivityForResult());
    }

    @Test
    public void cropCutsTheRectangle() throws Exception {
        // The expected 160x120 matches a rectangle from (20,40) to (180,160): 180 − 20 = 160 and
        // 160 − 40 = 120.
        runRow(R.string.CROP, "20", "40", "180", "160", "1", "3");
        AVInfo out = export(home);
        assertEquals("mpeg4", out.m_VideoCodecName);
        assertEquals(160, out.m_Width);
        assertEquals(120, out.m_Height);
        assertEquals(2000, out.m_Duration, 150);
    }

    private static int[] pixel(String path, double seconds) throws Exception {
        // Samples the colour at x 300, y 20 at the given time.
        return TestMedia.pixel(path, seconds, 300, 20);
    }

    private static boolean near(int[] a, int[] b) {
        // Two colours count as near when their summed absolute red, green and blue differences
        // stay under 60.
        return Math.abs(a[0] - b[0]) + Math.abs(a[1] - b[1]) + Math.abs(a[2] - b[2]) < 60;
    }

    @Test
    public void overlayShowsThePictureBetweenItsTimes() throws Exception {
        tap(R.string.OVERLAY_IMAGE);
        AlertDialog pick = (AlertDialog) ShadowDialog.getLatestDialog();
        // The first dialog lists pictures; item 0 is the session's first image, which the checks
        // below compare against.
        pick.getListView().performItemClick(null, 0, 0);
        fill("0", "0", "1", "3");
        ExportActivity export = TestMedia.runExport(home);
        String out = Shadows.shadowOf(export).getResultIntent().getStringExtra(ExportActivity.EXTRA_OUTPUT_PATH);
        String picture = SessionHolder.getInstance(home).getImages().get(0).path;
        String video = SessionHolder.getInstance(home).getVideos().get(0).path;
        // At 0.5 s the output still matches the video, and at 2 s it matches the picture.
        assertTrue(near(pixel(out, 0.5), pixel(video, 0.5)));
        assertTrue(near(pixel(out, 2), pixel(picture, 0)));
        // Gives the check above meaning: the video alone must differ from the picture at 2 s, or a
        // match there would prove nothing.
        assertFalse(near(pixel(video, 2), pixel(picture, 0)));
        assertEquals(1, NativeWrapper.getInstance().getAVInfo(out).m_NumOfAudioStreams);
    }

    @Test
    public void audioIsExtractedWithTheCodec() throws Exception {
        runRow(R.string.EXTRACT_AUDIO, "mp3", "1", "3");
        AVInfo out = export(home);
        assertEquals("mp3", out.m_ContainerName);
        assertEquals(0, out.m_NumOfVideoStreams);
        assertEquals("mp3", out.m_AudioCodecName);
        assertEquals(2000, out.m_Duration, 150);
    }

    @Test
    public void audioCodecThisFfmpegLacksFailsWithAMessage() throws Exception {
        // The export must end cancelled, and the toast names the job by its row label.
        runRow(R.string.EXTRACT_AUDIO, "amr", "1", "3");
        ExportActivity export = TestMedia.runExport(home);
        assertEquals(Activity.RESULT_CANCELED, Shadows.shadowOf(export).getResultCode());
        assertEquals("Export failed: " + home.getString(R.string.EXTRACT_AUDIO), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void frameGrabShowsTheFramesAndOneLarge() throws Exception {
        runRow(R.string.GRAB_FRAMES, "1");
        Intent started = Shadows.shadowOf(home).getNextStartedActivity();
        // Built by hand from the intent the row started, since Robolectric records started
        // activities without creating them.
        FrameGrabberActivity grabber = Robolectric.buildActivity(FrameGrabberActivity.class, started).setup().get();
        // The first export fills the strip, which must then hold 10 frames.
        TestMedia.runExport(grabber);
        LinearLayout strip = (LinearLayout) grabber.findViewById(R.id.frame_list);
        assertEquals(10, strip.getChildCount());

        // Clicking a thumbnail runs a second export that writes that frame at the source's full
        // 320x240 and shows it in the preview.
        strip.getChildAt(5).performClick();
        ExportActivity export = TestMedia.runExport(grabber);
        String frame = Shadows.shadowOf(export).getResultIntent().getStringExtra(ExportActivity.EXTRA_OUTPUT_PATH);
        AVInfo out = NativeWrapper.getInstance().getAVInfo(frame);
        assertEquals(320, out.m_Width);
        assertEquals(240, out.m_Height);
        assertNotNull(((ImageView) grabber.findViewById(R.id.frame_preview)).getDrawable());
    }
}
