/*
 * getInstance returns the last one constructed, not a kit Fabric registered.
 */
package com.crashlytics.android;

import com.crashlytics.android.core.CrashlyticsCore;

/**
 * Stand-in for the crash-report SDK, which can't be had here: it keeps the reports in memory and
 * writes them to logcat instead of sending them.
 */
public class Crashlytics {

    private static Crashlytics instance = null;

    public final CrashlyticsCore core = new CrashlyticsCore();

    public Crashlytics() {
        instance = this;
    }

    public static Crashlytics getInstance() {
        return instance;
    }
}
