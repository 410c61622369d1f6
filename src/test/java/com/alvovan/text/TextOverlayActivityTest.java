/*
 * Runs the text overlay flow end to end: open it from Home, set size and color, drag the box to
 * the picture's corner, save with a time range, export, and read output frames with ffmpeg to
 * count yellow pixels. find() walks the view tree by text or by the first view of a type, and
 * touch() sends events through dispatch. The box's size in view pixels is divided by the fit
 * scale, which turns it into video pixels so the yellow count can be bounded to the box.
 */
package com.alvovan.text;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.DialogInterface;
import android.os.SystemClock;
import android.support.v7.app.AlertDialog;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.SeekBar;

import com.alvovan.TestMedia;
import com.alvovan.gui.crop.CropEdge;
import com.alvovan.videokit.ExportActivity;
import com.alvovan.videokit.HomeActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.io.DataInputStream;
import java.util.ArrayList;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "hdpi")
public class TextOverlayActivityTest {

    private static View find(View view, Class<?> type, String text) {
        ArrayList<View> found = new ArrayList<>();
        // With text given, only findViewsWithText is used and the first match is returned; get(0)
        // throws if nothing matches.
        if (text != null) {
            view.findViewsWithText(found, text, View.FIND_VIEWS_WITH_TEXT);
            return found.get(0);
        }
        if (type.isInstance(view)) {
            return view;
        }
        // The walk is depth-first and returns the first match in child order, or null if there is
        // none.
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            View child = find(((ViewGroup) view).getChildAt(i), type, null);
            if (child != null) {
                return child;
            }
        }
        return null;
    }

    private static void touch(View view, int action, float x, float y) {
        long t = SystemClock.uptimeMillis();
        // Uses dispatchTouchEvent, so any touch listener set on the view sees the event.
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, action, x, y, 0));
    }

    /**
     * The 320x240 frame at a time, as RGB bytes.
     */
    private static byte[] frame(String path, double seconds) throws Exception {
        // -ss before -i seeks to the time, and one frame is written as raw rgb24 to stdout.
        // Exactly 320 * 240 * 3 = 230400 bytes are read, and readFully throws if the stream ends
        // sooner.
        Process p = new ProcessBuilder("ffmpeg", "-v", "error", "-ss", String.valueOf(seconds), "-i", path,
                "-frames:v", "1", "-f", "rawvideo", "-pix_fmt", "rgb24", "-").start();
        byte[] rgb = new byte[320 * 240 * 3];
        new DataInputStream(p.getInputStream()).readFully(rgb);
        return rgb;
    }

    private static int yellows(byte[] rgb, int right, int bottom) {
        int n = 0;
        for (int y = 0; y < bottom; y++) {
            for (int x = 0; x < right; x++) {
                // The byte offset of pixel x, y in a row-major frame 320 pixels wide with 3 bytes
                // each. The & 0xff turns signed bytes into 0..255.
                int i = (y * 320 + x) * 3;
                // Counts a pixel as yellow when red and green are above 160 and blue is below 90.
                if ((rgb[i] & 0xff) > 160 && (rgb[i + 1] & 0xff) > 160 && (rgb[i + 2] & 0xff) < 90) {
                    n++;
                }
            }
        }
        return n;
    }

    /**
     * From Home's row: 40 sp yellow text dragged to the picture's top-left corner, shown from 1 s
     * to 3 s; the video is 320x240 and the view shows it 1.5 times larger.
     */
    @Test
    public void textDraggedToTheCornerIsInTheVideoBetweenTheTimes() throws Exception {
        TestMedia.sampleSession();
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        find(home.getWindow().getDecorView(), null, "Text overlay").performClick();
        TextOverlayActivity activity = Robolectric.buildActivity(TextOverlayActivity.class,
                Shadows.shadowOf(home).getNextStartedActivity()).setup().get();
        ShadowLooper.idleMainLooper();
        View root = activity.getWindow().getDecorView();

        ((SeekBar) find(root, SeekBar.class, null)).setProgress(32);
        find(root, null, "Yellow").performClick();
        View overlay = find(root, OverlayTextView.class, null);
        float x = (CropEdge.LEFT.getValue() + CropEdge.RIGHT.getValue()) / 2;
        float y = (CropEdge.TOP.getValue() + CropEdge.BOTTOM.getValue()) / 2;
        touch(overlay, MotionEvent.ACTION_DOWN, x, y);
        // A far move pushes the box to the top-left corner, where the view clamps it.
        touch(overlay, MotionEvent.ACTION_MOVE, -5000, -5000);
        touch(overlay, MotionEvent.ACTION_UP, 0, 0);
        // The box rests on the picture's top-left corner; its size in video pixels:
        float scale = Math.min(overlay.getWidth() / 320f, overlay.getHeight() / 240f);
        int right = Math.round(CropEdge.getWidth() / scale);
        int bottom = Math.round(CropEdge.getHeight() / scale);

        find(root, null, "Save").performClick();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        ((EditText) find(dialog.getWindow().getDecorView(), null, "4.0")).setText("3");
        ((EditText) find(dialog.getWindow().getDecorView(), EditText.class, null)).setText("1");
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        ExportActivity export = TestMedia.runExport(activity);
        String out = Shadows.shadowOf(export).getResultIntent().getStringExtra(ExportActivity.EXTRA_OUTPUT_PATH);

        // At 2 s the text is shown. More than a twentieth of the box area must be yellow, and
        // widening the area by 20 px must find no more, so all the yellow lies inside the box.
        byte[] during = frame(out, 2);
        int inBox = yellows(during, right, bottom);
        assertTrue(inBox + " yellow pixels", inBox > right * bottom / 20);
        assertEquals(inBox, yellows(during, right + 20, bottom + 20));
        // At 0.5 s, before the start time, the box area holds no yellow.
        assertEquals(0, yellows(frame(out, 0.5), right, bottom));
    }
}
