/*
 * Drives the app from its launcher activity the way a user would, using TestMedia's sample media
 * store. It prints the dialog shown at launch and dismisses it with the negative button. It then
 * builds whatever activity that click started from the recorded intent, prints that screen's
 * visible texts in tree order and draws its decor view into a PNG. screenshot is package-visible
 * so that other tests here can reuse it.
 */
package com.alvovan;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.qq.e.union.demo.YinshiActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.File;
import java.io.FileOutputStream;

/**
 * The start example (README): does the host's part under Robolectric (a media store with sample
 * media), launches the app as a user would, prints what the screens show and saves a screenshot
 * under target/.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartExample {

    @Test
    public void start() throws Exception {
        // The device's part: its media store, holding a few media files made with ffmpeg.
        TestMedia.sampleSession();
        Activity launcher = Robolectric.buildActivity(YinshiActivity.class).setup().get();
        // The launcher must have shown an AlertDialog during setup; if it did not, the next line
        // fails on a null dialog.
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        System.out.println("Dialog: " + Shadows.shadowOf(dialog).getTitle() + " / "
                + Shadows.shadowOf(dialog).getMessage() + " ["
                + dialog.getButton(DialogInterface.BUTTON_POSITIVE).getText() + "] ["
                + dialog.getButton(DialogInterface.BUTTON_NEGATIVE).getText() + "]");
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        // Idling the main looper runs the work the click posted, so the activity it starts is
        // recorded before it is read below.
        Shadows.shadowOf(Looper.getMainLooper()).idle();

        Intent next = Shadows.shadowOf(launcher).getNextStartedActivity();
        // The class is loaded by name from the intent and built with that same intent, so it gets
        // the extras it would get on a device; a null intent here means the click started nothing.
        Activity home = Robolectric.buildActivity(Class.forName(next.getComponent().getClassName())
                .asSubclass(Activity.class), next).setup().get();
        System.out.println("Screen: " + home.getClass().getSimpleName());
        print(home.getWindow().getDecorView(), "  ");
        screenshot(home, "target/home.png");
    }

    private static void print(View view, String indent) {
        // Only the view's own visibility is checked, so a visible TextView inside a hidden parent
        // still prints, and buttons print too because they are TextViews. Line breaks become " / "
        // so each view prints on one line.
        if (view instanceof TextView && view.getVisibility() == View.VISIBLE) {
            System.out.println(indent + "[" + ((TextView) view).getText().toString().replace("\n", " / ") + "]");
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                print(((ViewGroup) view).getChildAt(i), indent);
            }
        }
    }

    static void screenshot(Activity activity, String path) throws Exception {
        View root = activity.getWindow().getDecorView();
        // createBitmap rejects a zero width or height, so a view that was never laid out still
        // yields a 1x1 image instead of an exception.
        Bitmap bitmap = Bitmap.createBitmap(Math.max(root.getWidth(), 1), Math.max(root.getHeight(), 1),
                Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        try (FileOutputStream out = new FileOutputStream(new File(path))) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Screenshot: " + path);
    }
}
