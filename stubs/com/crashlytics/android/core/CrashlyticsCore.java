package com.crashlytics.android.core;

import android.util.Log;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Stand-in for the crash-report SDK's core: it keeps the log lines, exceptions and keys in memory
 * and writes them to logcat instead of sending them.
 */
public class CrashlyticsCore {

    public final List<String> logs = new ArrayList<>();
    public final List<Throwable> exceptions = new ArrayList<>();
    public final Map<String, String> keys = new HashMap<>();

    public synchronized void log(String msg) {
        logs.add(msg);
        Log.d("AlvoVan", msg);
    }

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
