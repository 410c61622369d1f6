/*
 * Keeps the running Application in a static field, starts crash reporting, and replaces the
 * default uncaught-exception handler with one that dumps the log and counts the crash before
 * passing the exception on to whatever handler was there before.
 */
package com.alvovan;

import android.app.Application;
import android.content.Context;

import com.alvovan.util.AppLog;
import com.alvovan.util.CrashlyticsWrapper;
import com.alvovan.util.feedback.RatingDataManager;

/**
 * The process-wide application object; the manifest names it.
 */
public class AlvovanApplication extends Application {

    /**
     * Stays null until onCreate runs, so getContext called before then throws a
     * NullPointerException.
     */
    private static AlvovanApplication instance = null;

    public static AlvovanApplication getInstance() {
        return instance;
    }

    public static Context getContext() {
        return instance.getApplicationContext();
    }

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        CrashlyticsWrapper.initFabric(this);
        // With priority, log lines reach logcat too, where the feedback report reads them.
        CrashlyticsWrapper.setLogWithPriority(true);
        // An uncaught exception sends the recent log to the crash report and counts as one crash,
        // then the default handler runs.
        final Thread.UncaughtExceptionHandler defaultHandler = Thread.getDefaultUncaughtExceptionHandler();
        // The previous handler is captured before it is replaced, so it still runs; when none was
        // set, nothing runs after the crash is counted.
        Thread.setDefaultUncaughtExceptionHandler(new Thread.UncaughtExceptionHandler() {
            @Override
            public void uncaughtException(Thread thread, Throwable throwable) {
                AppLog.dumpLogcat();
                RatingDataManager.getInstance().incrementCrashCount(AlvovanApplication.this);
                if (defaultHandler != null) {
                    defaultHandler.uncaughtException(thread, throwable);
                }
            }
        });
    }
}
