/*
 * Checks AppLog's routing. By default, lines go to Crashlytics' log and verbose lines are dropped.
 * With Crashlytics off, lines go to logcat, where the encode flag Base64-encodes only the next
 * line. restore() resets both static flags after each test, since every test in the JVM shares
 * them. The last test checks that one exception reaches both ErrorReporter and Crashlytics.
 */
package com.alvovan.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.util.Base64;
import android.util.Log;

import com.crashlytics.android.Crashlytics;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class AppLogTest {

    @After
    public void restore() {
        AppLog.setUseCrashlytics(true);
        AppLog.setEncodeNextLog(false);
    }

    private List<String> crashlyticsLogs() {
        return Crashlytics.getInstance().core.logs;
    }

    @Test
    public void routesToCrashlyticsByDefaultAndDropsBelowDebug() {
        AppLog.debug("debug line");
        AppLog.verbose("verbose line");
        assertTrue(crashlyticsLogs().contains("debug line"));
        assertFalse(crashlyticsLogs().contains("verbose line"));
    }

    @Test
    public void logcatPathEncodesOnlyTheNextLine() {
        AppLog.setUseCrashlytics(false);
        AppLog.setEncodeNextLog(true);
        AppLog.warn("secret");
        // The error line comes right after the encoded one, so it shows whether the flag has been
        // cleared.
        AppLog.error("plain");
        List<ShadowLog.LogItem> items = ShadowLog.getLogsForTag(AppLog.tag);
        // Base64 flag 0 is DEFAULT. The second-to-last logcat entry is the encoded warn line at
        // WARN level, and the last is the plain error line.
        assertEquals(Base64.encodeToString("secret".getBytes(), 0), items.get(items.size() - 2).msg);
        assertEquals(Log.WARN, items.get(items.size() - 2).type);
        assertEquals("plain", items.get(items.size() - 1).msg);
        assertFalse(crashlyticsLogs().contains("plain"));
    }

    @Test
    public void loggedExceptionReachesErrorReporter() {
        RuntimeException failure = new RuntimeException("boom");
        CrashlyticsWrapper.logException(failure);
        assertEquals(failure, ErrorReporter.getInstance().getLastError());
        assertTrue(Crashlytics.getInstance().core.exceptions.contains(failure));
    }
}
