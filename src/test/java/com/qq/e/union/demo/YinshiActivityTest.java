/*
 * Drives the first-run path under Robolectric: YinshiActivity shows a privacy dialog whose buttons
 * lead to HomeActivity or WebActivity, and HomeActivity counts launches. Each test builds
 * activities with setup(), clicks a view, idles the main looper and then reads the intent the
 * activity started. The flag read through prefs() is state the launches share, and the first test
 * needs its own write to take the second launch past the dialog.
 */
package com.qq.e.union.demo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;

import com.alvovan.util.feedback.RatingDataManager;
import com.alvovan.videokit.HomeActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class YinshiActivityTest {

    /**
     * The assertions expect YinshiActivity to keep its flag under key "First" in this file.
     */
    private SharedPreferences prefs() {
        return RuntimeEnvironment.getApplication().getSharedPreferences("FirstRun", Context.MODE_PRIVATE);
    }

    /**
     * setup() runs create, start and resume, so the dialog is already showing; the array hands
     * back the activity beside the returned dialog.
     */
    private AlertDialog launchAndGetDialog(YinshiActivity[] holder) {
        holder[0] = Robolectric.buildActivity(YinshiActivity.class).setup().get();
        return (AlertDialog) ShadowAlertDialog.getLatestDialog();
    }

    @Test
    public void firstLaunchShowsDialogAndIgnoreStoresFlagAndOpensHome() {
        YinshiActivity[] activity = new YinshiActivity[1];
        AlertDialog dialog = launchAndGetDialog(activity);
        assertTrue(dialog.isShowing());
        assertEquals("点击 确定 查看隐私政策。", Shadows.shadowOf(dialog).getMessage().toString());
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        // Runs the work the click posted to the main thread, so the flag and the started intent
        // exist before they are checked.
        Shadows.shadowOf(android.os.Looper.getMainLooper()).idle();

        // With a default of true, this passes only if false was stored.
        assertFalse(prefs().getBoolean("First", true));
        Intent next = Shadows.shadowOf(activity[0]).getNextStartedActivity();
        assertEquals(HomeActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(activity[0].isFinishing());

        // The next launch goes straight to HomeActivity.
        YinshiActivity again = Robolectric.buildActivity(YinshiActivity.class).setup().get();
        // Still the first dialog, so the second launch showed none.
        assertSame(dialog, ShadowAlertDialog.getLatestDialog());
        assertEquals(HomeActivity.class.getName(),
                Shadows.shadowOf(again).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void okOpensPrivacyPageAndKeepsFlag() {
        YinshiActivity[] activity = new YinshiActivity[1];
        AlertDialog dialog = launchAndGetDialog(activity);
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Shadows.shadowOf(android.os.Looper.getMainLooper()).idle();

        // The flag stays unwritten, so a later launch would show the dialog again.
        assertFalse(prefs().contains("First"));
        Intent next = Shadows.shadowOf(activity[0]).getNextStartedActivity();
        assertEquals(WebActivity.class.getName(), next.getComponent().getClassName());

        // The privacy page offers the way on to HomeActivity.
        WebActivity web = Robolectric.buildActivity(WebActivity.class).setup().get();
        // Root of the page's layout; its first child is taken as the control that leads on, so
        // this depends on the layout's order.
        android.view.ViewGroup root = (android.view.ViewGroup) ((android.view.ViewGroup) web.findViewById(android.R.id.content)).getChildAt(0);
        root.getChildAt(0).performClick();
        assertEquals(HomeActivity.class.getName(),
                Shadows.shadowOf(web).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void homeCountsEachLaunch() {
        // Two builds are two launches; the expected 2 needs the count to start at zero in this
        // test.
        Robolectric.buildActivity(HomeActivity.class).setup();
        Robolectric.buildActivity(HomeActivity.class).setup();
        assertEquals(2, RatingDataManager.getInstance()
                .readRatingData(RuntimeEnvironment.getApplication()).launchCount);
    }
}
