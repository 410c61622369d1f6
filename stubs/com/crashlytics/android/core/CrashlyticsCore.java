/*
 * Nothing is ever sent: logs, exceptions and keys just accumulate in these public collections.
 */
package com.crashlytics.android.core;

import android.util.Log;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Stand-in for the crash-report SDK's core: it keeps the log lines, exceptions and keys in memory
 * instead of sending them, and writes prioritised log lines and exceptions to logcat.
 */
public class CrashlyticsCore {

    public final List<String> logs = new ArrayList<>();
    public final List<Throwable> exceptions = new ArrayList<>();
    public final Map<String, String> keys = new HashMap<>();

    /**
     * Goes into the report only.
     */
    public synchronized void log(String msg) {
        logs.add(msg);
    }

    /**
     * Goes into the report and to logcat.
     */
    public synchronized void log(int priority, String tag, String msg) {
        logs.add(msg);
        Log.println(priority, tag, msg);
    }

    public synchronized void logException(Throwable throwable) {
        exceptions.add(throwable);
        Log.e("Crashlytics", "non-fatal", throwable);
    }

    public synchronized void setString(String key, String value) {
        keys.put(key, value);
    }
}
