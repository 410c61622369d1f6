/*
 * Exercises the feedback, rating and ad helpers through Home and their singletons. The first test
 * seeds ErrorReporter with the last input, output and failure, logs a marker, and clicks Home's
 * Feedback row. It then reads back the single gzipped report in the log directory and checks each
 * section. The second checks RatingDataManager's counters after a launch read and an uncaught
 * crash, then a state reset and resetAll. The third checks that no interstitial shows while
 * premium is on, nor after a refresh that loads nothing.
 */
package com.alvovan.util.feedback;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.SharedPreferences;
import android.view.View;

import com.alvovan.util.AppLog;
import com.alvovan.util.ErrorReporter;
import com.alvovan.util.InterstitialAdManager;
import com.alvovan.videokit.AVInfo;
import com.alvovan.videokit.AppConfig;
import com.alvovan.videokit.HomeActivity;
import com.alvovan.videokit.MediaInfo;
import com.alvovan.videokit.VideoKitStorage;
import com.crashlytics.android.Crashlytics;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;

import java.io.File;
import java.io.FileInputStream;
import java.util.ArrayList;
import java.nio.charset.StandardCharsets;
import java.util.zip.GZIPInputStream;

@RunWith(RobolectricTestRunner.class)
public class FeedbackTest {

    @Test
    public void feedbackRowWritesTheWholeReport() throws Exception {
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        AVInfo in = new AVInfo();
        in.m_VideoCodecName = "h264";
        ErrorReporter.getInstance().setLastVideosIn(new AVInfo[] {in, null});
        // The count goes on from the exports of tests run earlier in this JVM.
        String written = "FILE IO: written: "
                + (Integer.parseInt(ErrorReporter.getInstance().getFileIOStats(false).split(" ")[3]) + 1);
        MediaInfo out = new MediaInfo();
        out.path = "/out/clip.mp4";
        ErrorReporter.getInstance().setLastVideoOut(out, 1234);
        ErrorReporter.getInstance().report(new IllegalStateException("last failure"));
        AppLog.warn("feedback marker");

        ArrayList<View> rows = new ArrayList<>();
        home.getWindow().getDecorView().findViewsWithText(rows, "Feedback", View.FIND_VIEWS_WITH_TEXT);
        rows.get(0).performClick();

        File[] reports = new File(VideoKitStorage.getInstance().getLogDirectory()).listFiles();
        // The click must leave exactly one file in the log directory.
        assertEquals(1, reports.length);
        String report;
        try (GZIPInputStream gzip = new GZIPInputStream(new FileInputStream(reports[0]))) {
            // The report is gunzipped and read as US-ASCII text.
            report = new String(gzip.readAllBytes(), StandardCharsets.US_ASCII);
        }
        // The null second input must print as Null. The marker must appear both as a W/AlvoVan
        // line and under AppLog's own section as a W: line.
        for (String section : new String[] {"VideoKit : 1.0 - 1", "Device: ", "RTD: ", written,
                "LAST MEDIA IN 0: ", "LAST MEDIA IN 1: Null", "LAST VIDEO OUT: id:-1 /out/clip.mp4",
                "IllegalStateException: last failure", "- W/E -", "W/AlvoVan: feedback marker",
                "- ALVOVAN LOG -", "W: feedback marker"}) {
            assertTrue(section, report.contains(section));
        }
    }

    @Test
    public void countersFollowLaunchesCrashesAndState() {
        Context context = RuntimeEnvironment.getApplication();
        AppLog.warn("before the crash");
        RatingDataManager manager = RatingDataManager.getInstance();
        manager.getRatingData(context);
        assertTrue(manager.isVersionChanged());
        // Calling the default handler directly imitates a crash without ending the test.
        // Afterwards Crashlytics' log holds the earlier warn line in W/AlvoVan form, and one crash
        // is counted.
        Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), new RuntimeException());
        assertTrue(Crashlytics.getInstance().core.logs.contains("W/AlvoVan: before the crash"));
        RatingData data = manager.readRatingData(context);
        assertEquals(1, data.launchCount);
        assertEquals(1, data.crashCount);
        assertEquals(1, data.versionCode);

        SharedPreferences prefs = context.getSharedPreferences("apprater", 0);
        // Forces state 5 with change time 1 into the apprater preferences, so the update must both
        // set state 0 and stamp a later time.
        prefs.edit().putInt(RatingData.KEY_STATE, 5).putLong(RatingData.KEY_STATE_CHANGE_TIME, 1L).commit();
        manager.updateState(context, RatingState.STATE_INITIAL);
        assertEquals(0, manager.readRatingData(context).state);
        assertTrue(manager.readRatingData(context).stateChangeTime > 1L);

        // resetAll zeroes launch, crash and file-process counts but keeps versionCode at 1.
        manager.resetAll(context);
        data = manager.readRatingData(context);
        assertEquals(0, data.launchCount + data.crashCount + data.fileProcessCount);
        assertEquals(1, data.versionCode);
    }

    @Test
    public void noAdIsShownWhilePremiumNorWhenNoneLoads() {
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        // Premium is still on here, as the finally block restores it, so no ad shows.
        assertFalse(InterstitialAdManager.getInstance().showAd(true));
        AppConfig.premiumEnabled = false;
        try {
            InterstitialAdManager.getInstance().refreshAds(home, true);
            // The looper is idled so the refresh's main-thread work runs. No ad loads, so showAd
            // still returns false.
            Shadows.shadowOf(android.os.Looper.getMainLooper()).idle();
            assertFalse(InterstitialAdManager.getInstance().showAd(true));
        } finally {
            AppConfig.premiumEnabled = true;
        }
    }
}
