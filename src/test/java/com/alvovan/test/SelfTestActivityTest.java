/*
 * Opens the self-test screen the way a user does, from Home's "Self test" row, and checks how a
 * row's status text moves as its job runs. row() finds a row by its code's index in
 * SelfTestActivity.CODES, so the on-screen rows must follow that array's order under content, its
 * first child, then that child's first child. One test runs a row to PASS and opens its output.
 * The other adds an unreadable video and expects FAIL.
 */
package com.alvovan.test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.alvovan.TestMedia;
import com.alvovan.util.MediaFileScanner;
import com.alvovan.videokit.ExportActivity;
import com.alvovan.videokit.HomeActivity;
import com.alvovan.videokit.SessionHolder;
import com.alvovan.videokit.VideoPlayerActivity;
import com.cutvideo.maker.setting.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;

import java.io.File;
import java.io.FileWriter;
import java.util.ArrayList;

@RunWith(RobolectricTestRunner.class)
public class SelfTestActivityTest {

    private SelfTestActivity openFromHome() {
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        ArrayList<View> rows = new ArrayList<>();
        home.getWindow().getDecorView().findViewsWithText(rows, "Self test", View.FIND_VIEWS_WITH_TEXT);
        rows.get(0).performClick();
        // The click only records the intent. The screen is built from that intent so it gets the
        // same extras Home sent.
        Intent started = Shadows.shadowOf(home).getNextStartedActivity();
        return Robolectric.buildActivity(SelfTestActivity.class, started).setup().get();
    }

    private View row(Activity screen, int code) {
        // The rows sit under content's first child and then its first child, which is where the
        // loop below indexes.
        ViewGroup list = (ViewGroup) ((ViewGroup) screen.findViewById(android.R.id.content)).getChildAt(0);
        for (int i = 0; i < SelfTestActivity.CODES.length; i++) {
            if (SelfTestActivity.CODES[i] == code) {
                return ((ViewGroup) list.getChildAt(0)).getChildAt(i);
            }
        }
        // An unknown code fails the test with the code as its message.
        throw new AssertionError(code);
    }

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    @Test
    public void aRowRunsToPassShowsItsOutputAndOpensIt() throws Exception {
        TestMedia.sampleSession();
        SelfTestActivity screen = openFromHome();
        View gray = row(screen, 301);
        assertEquals("NOT RUN", text(gray, R.id.test_item_status_text));
        // The click alone shows RUNNING. The export is then driven by TestMedia.runExport, and a
        // RESULT_OK from it is expected to turn the row to PASS.
        gray.performClick();
        assertEquals("RUNNING", text(gray, R.id.test_item_status_text));
        ExportActivity export = TestMedia.runExport(screen);
        assertEquals(Activity.RESULT_OK, Shadows.shadowOf(export).getResultCode());
        assertEquals("PASS", text(gray, R.id.test_item_status_text));
        // The output image appears later on the main looper, so the looper is idled in 20 ms steps
        // for at most 10 seconds before the image is asserted.
        long end = System.currentTimeMillis() + 10000;
        while (((ImageView) gray.findViewById(R.id.test_output_image)).getDrawable() == null
                && System.currentTimeMillis() < end) {
            Shadows.shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        assertTrue(text(gray, R.id.test_item_output_text).contains("320x240"));
        assertNotNull(((ImageView) gray.findViewById(R.id.test_output_image)).getDrawable());
        // A second click on a passed row opens its output in VideoPlayerActivity.
        gray.performClick();
        assertEquals(VideoPlayerActivity.class.getName(),
                Shadows.shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void aBrokenVideoFails() throws Exception {
        SessionHolder session = TestMedia.sampleSession();
        File broken = new File(TestMedia.DIR, "broken.mp4");
        // A plain text file with a video name. It is inserted through MediaFileScanner so that
        // session.reload() lists it.
        try (FileWriter writer = new FileWriter(broken)) {
            writer.write("not a video");
        }
        new MediaFileScanner(RuntimeEnvironment.getApplication()).insert(broken.getPath());
        session.reload();
        // get(2) selects the third video in the reloaded list, which this test relies on being the
        // broken file.
        session.selectVideo(session.getVideos().get(2));
        SelfTestActivity screen = openFromHome();
        View trim = row(screen, 100);
        trim.performClick();
        // The row may fail at once without any export. The export is driven only while it still
        // shows RUNNING, and either way it must end at FAIL.
        if (text(trim, R.id.test_item_status_text).equals("RUNNING")) {
            TestMedia.runExport(screen);
        }
        assertEquals("FAIL", text(trim, R.id.test_item_status_text));
    }
}
