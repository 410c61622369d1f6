/*
 * Wraps Crashlytics calls so that any Throwable they raise is caught and written to the Android
 * log instead of reaching the caller. initFabric registers Crashlytics with Fabric, and
 * logWithPriority chooses whether log passes priority and tag or only the message text.
 */
package com.alvovan.util;

import android.content.Context;
import android.util.Log;

import io.fabric.sdk.android.Fabric;

import com.crashlytics.android.Crashlytics;

public class CrashlyticsWrapper {

  private static boolean logWithPriority = false;

  public static void logException(Throwable throwable) {
    try {
      // If ErrorReporter throws, the Crashlytics call below is skipped and only the failure is
      // logged.
      ErrorReporter.getInstance().report(throwable);
      Crashlytics.getInstance().core.logException(throwable);
    } catch (Throwable t) {
      // Uses android Log directly; AppLog.error would route back into log here when Crashlytics is
      // the AppLog destination.
      Log.e(AppLog.tag, "CrashlyticsWrapper.logException, exception: " + t.toString());
    }
  }

  /**
   * Logs a message to Crashlytics, with priority and tag only when logWithPriority is set.
   */
  public static void log(int priority, String tag, String msg) {
    try {
      if (logWithPriority)
        Crashlytics.getInstance().core.log(priority, tag, msg);
      else
        Crashlytics.getInstance().core.log(msg);
    } catch (Throwable throwable) {
      Log.e(AppLog.tag, "CrashlyticsWrapper.logException, exception: " + throwable.toString());
    }
  }

  public static void setString(String key, String value) {
    try {
      Crashlytics.getInstance().core.setString(key, value);
    } catch (Throwable throwable) {
      Log.e(AppLog.tag, "CrashlyticsWrapper.setString, exception: " + throwable.toString());
    }

  }

  public static void setLogWithPriority(boolean flag) {
    logWithPriority = flag;
  }

  public static boolean getLogWithPriority() {
    return logWithPriority;
  }

  public static void initFabric(Context context) {
    Log.i(AppLog.tag, "CrashlyticsWrapper.initFabric");
    try {
      Fabric.with(context, new Crashlytics());
    } catch (Throwable throwable) {
      Log.e(AppLog.tag, "CrashlyticsWrapper.initFabric, exception: " + throwable.toString());
    }
  }

}
