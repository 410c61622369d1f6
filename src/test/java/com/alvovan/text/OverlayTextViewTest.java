/*
 * Checks OverlayTextView's text box, read back from the CropEdge values the view updates. The box
 * starts at the text's drawn size, moves with drags, is clamped to the picture rect and snapped at
 * its left side, and under a fixed ratio is sized by the picture's limiting side. Running at
 * xxhdpi with native graphics makes text measure as on a real 3x screen. The last test checks
 * TextDataController's per-id store and TextData's Bundle round trip with its defaults.
 */
package com.alvovan.text;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.Rect;
import android.os.Bundle;
import android.os.SystemClock;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.alvovan.gui.crop.CropEdge;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "xxhdpi")
public class OverlayTextViewTest {
    private Activity activity;
    private OverlayTextView view;

    @Before
    public void setUp() {
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        // The view is attached under a FrameLayout set as the content view, so it lives in a
        // window as it would in the app.
        view = new OverlayTextView(activity, null);
        FrameLayout parent = new FrameLayout(activity);
        parent.addView(view);
        activity.setContentView(parent);
    }

    private void touch(int action, float x, float y) {
        long t = SystemClock.uptimeMillis();
        // Calls onTouchEvent directly, skipping dispatch, with down time equal to event time.
        view.onTouchEvent(MotionEvent.obtain(t, t, action, x, y, 0));
    }

    private float[] box() {
        // Returns the box as left, top, right, bottom. CropEdge is shared state, so each read
        // reflects the view's latest change.
        return new float[]{CropEdge.LEFT.getValue(), CropEdge.TOP.getValue(), CropEdge.RIGHT.getValue(), CropEdge.BOTTOM.getValue()};
    }

    @Test
    public void boxFollowsTheTextAsDrawnAndDragsInsideThePicture() {
        view.setBitmapRect(new Rect(0, 0, 1000, 600));
        TextData td = new TextData();
        td.resetToDefaults(activity);
        view.setTextData(td);

        // The box is the size of the text drawn at 24 sp on a 3x screen, not at 24 px.
        TextView drawn = new TextView(activity);
        drawn.setText(td.getText());
        drawn.setTextSize(TypedValue.COMPLEX_UNIT_SP, td.getTextSizeSp());
        drawn.measure(0, 0);
        float[] b = box();
        // The default box's top-left corner is at 100, 60 in the 1000x600 picture.
        assertEquals(100f, b[0], 0.01f);
        assertEquals(60f, b[1], 0.01f);
        assertEquals(drawn.getMeasuredWidth(), b[2] - b[0], 0.01f);
        assertEquals(drawn.getMeasuredHeight(), b[3] - b[1], 0.01f);

        // A drag inside the box moves it by the finger's motion, keeping its size.
        touch(MotionEvent.ACTION_DOWN, b[0] + 5, b[1] + 5);
        touch(MotionEvent.ACTION_MOVE, b[0] + 35, b[1] + 25);
        float[] moved = box();
        // The finger moved by 30, 20 from the press, so the left edge moves 30 and the bottom edge
        // 20.
        assertEquals(b[0] + 30, moved[0], 0.01f);
        assertEquals(b[3] + 20, moved[3], 0.01f);

        // Past the picture's right and bottom it rests on them; near the left side it snaps to it.
        touch(MotionEvent.ACTION_MOVE, 5000, 5000);
        assertEquals(1000f, CropEdge.RIGHT.getValue(), 0.01f);
        assertEquals(600f, CropEdge.BOTTOM.getValue(), 0.01f);
        assertEquals(b[2] - b[0], CropEdge.getWidth(), 0.01f);
        // The finger held the box 5 px right of its left edge. The target x works out to w/2 + 10
        // - (w/2 - 5) = 15, which puts the left edge at 10, close enough to the side to snap to 0.
        float offsetX = (b[2] - b[0]) / 2f - 5;
        touch(MotionEvent.ACTION_MOVE, (b[2] - b[0]) / 2f + 10 - offsetX, 300);
        assertEquals(0f, CropEdge.LEFT.getValue(), 0.01f);
        touch(MotionEvent.ACTION_UP, 0, 0);

        // A press outside the box grabs nothing, so a move leaves it in place.
        float[] before = box();
        // 900, 40 lies outside the box, which now rests against the picture's left side.
        touch(MotionEvent.ACTION_DOWN, 900, 40);
        touch(MotionEvent.ACTION_MOVE, 500, 300);
        assertEquals(before[0], CropEdge.LEFT.getValue(), 0.01f);
        assertEquals(before[1], CropEdge.TOP.getValue(), 0.01f);
    }

    @Test
    public void fixedRatioWindowFitsThePictureByItsLimitingSide() {
        // 800x200 is 4:1, wider than 2:1, so height is limiting: 200 high and 2 x 200 = 400 wide.
        view.setBitmapRect(new Rect(0, 0, 800, 200));
        view.setFixedAspectRatio(true);
        view.setAspectRatioX(2);
        // Wider than 2:1: full height, width from the height.
        assertEquals(200f, CropEdge.getHeight(), 0.01f);
        assertEquals(400f, CropEdge.getWidth(), 0.01f);

        // Setting a new picture rect refits the fixed-ratio window with no other call. 400x400 is
        // 1:1, so width limits: 400 wide and 400 / 2 = 200 high.
        view.setBitmapRect(new Rect(0, 0, 400, 400));
        // Taller than 2:1: full width, height from the width.
        assertEquals(400f, CropEdge.getWidth(), 0.01f);
        assertEquals(200f, CropEdge.getHeight(), 0.01f);
    }

    @Test
    public void textDataKeptByIdSurvivesABundle() {
        final List<String> events = new ArrayList<>();
        // The controller is a singleton, so the listener and id 9 remain for any later test in the
        // same JVM.
        TextDataController controller = TextDataController.getInstance();
        controller.registerTextDataChangeListener(new TextDataController.TextDataListener() {
            public void onTextDataAdded(int textId, TextData textData) { events.add("add " + textId); }
            public void onTextDataUpdated(int textId, TextData textData) { events.add("update " + textId); }
            public void onTextDataRemoved(int textId, TextData textData) { events.add("remove " + textId); }
        });
        // Reading id 9 creates its entry, logged as add 9. The copy is edited and written back
        // with updateTextData, logged as update 9, so edits to a copy reach the store only through
        // that call.
        TextData td = controller.getTextData(9).copy();
        td.setText("Caption");
        td.setTextColor(Color.RED);
        controller.updateTextData(9, td);

        Bundle bundle = new Bundle();
        controller.getTextData(9).saveToBundle(bundle);
        TextData restored = new TextData();
        restored.restoreFromBundle(bundle, activity);
        assertEquals("Caption", restored.getText());
        assertEquals(Color.RED, restored.getTextColor());
        // The size was never changed, so 24 sp comes through from the stored default.
        assertEquals(24, restored.getTextSizeSp());

        TextData fresh = new TextData();
        // An empty Bundle restores the defaults: the text Hello in white.
        fresh.restoreFromBundle(new Bundle(), activity);
        assertEquals("Hello", fresh.getText());
        assertEquals(Color.WHITE, fresh.getTextColor());
        assertEquals("[add 9, update 9]", events.toString());
    }
}
