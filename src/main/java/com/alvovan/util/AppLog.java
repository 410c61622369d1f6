/*
 * Routes log messages either to the Android log or, when useCrashlytics is set, to
 * CrashlyticsWrapper, after filtering by a fixed minimum level. Each level method repeats the same
 * steps: level check, choice of destination, and an optional one-shot Base64 encoding of the
 * message that applies only on the Android log path. dumpLogcat copies recent logcat output into
 * Crashlytics.
 */
package com.alvovan.util;

import android.util.Base64;
import android.util.Log;

import java.io.BufferedReader;
import java.io.InputStreamReader;

public class AppLog {

  public static String tag = "AlvoVan";

  /**
   * Minimum level to emit; Android's constants rise from VERBOSE to ERROR, so at DEBUG every
   * method except verbose passes its check.
   */
  private static int logLevel = Log.DEBUG;

  private static boolean useCrashlytics = true;

  /**
   * One-shot flag set by setEncodeNextLog; the next message sent to the Android log consumes it,
   * and it stays set while Crashlytics is the destination.
   */
  private static boolean encodeNextLog = false;

  /**
   * Sends the last logcat lines to Crashlytics.
   */
  public static void dumpLogcat() {
    Process process = null;
    debug("Log.reportLogcatOutput");
    try {
      // Asks logcat for its last 1000 lines and exit; each line is forwarded at INFO level, then
      // the process is waited on and is destroyed in finally whether or not reading failed.
      process = Runtime.getRuntime().exec("logcat -t 1000");
      BufferedReader bufferedReader = new BufferedReader(
        new InputStreamReader(process.getInputStream()));

      String line;
      while ((line = bufferedReader.readLine()) != null) {
        CrashlyticsWrapper.log(Log.INFO, tag, line);
      }
      process.waitFor();
    } catch (Throwable t) {
    } finally {
      if (process != null) {
        process.destroy();
      }
    }
  }

  /**
   * logging helper functions
   */
  public static void verbose(String msg) {
    // With logLevel at DEBUG this check is false, so verbose messages are dropped.
    if (logLevel <= Log.VERBOSE) {
      if (useCrashlytics == false) {
        if (encodeNextLog) {
          try {
            // The flag is cleared only after encoding succeeds; if getBytes or encoding throws,
            // the plain message is logged and the flag remains set.
            msg = Base64.encodeToString(msg.getBytes("US-ASCII"), Base64.DEFAULT);
            encodeNextLog = false;
          } catch (Throwable t) {
          }
        }
        Log.v(tag, msg);
      } else {
        CrashlyticsWrapper.log(Log.VERBOSE, tag, msg);
      }
    }
  }

  public static void setEncodeNextLog(boolean flag) {
    encodeNextLog = flag;
  }

  public static void debug(String msg) {
    if (logLevel <= Log.DEBUG) {
      if (useCrashlytics == false) {
        if (encodeNextLog) {
          try {
            msg = Base64.encodeToString(msg.getBytes("US-ASCII"), Base64.DEFAULT);
            encodeNextLog = false;
          } catch (Throwable t) {
          }
        }
        Log.d(tag, msg);
      } else {
        CrashlyticsWrapper.log(Log.DEBUG, tag, msg);
      }
    }
  }

  public static void setUseCrashlytics(boolean enabled) {
    useCrashlytics = enabled;
  }

  public static void info(String msg) {
    if (logLevel <= Log.INFO) {
      if (useCrashlytics == false) {
        if (encodeNextLog) {
          try {
            msg = Base64.encodeToString(msg.getBytes("US-ASCII"), Base64.DEFAULT);
            encodeNextLog = false;
          } catch (Throwable t) {
          }
        }
        Log.i(tag, msg);
      } else {
        CrashlyticsWrapper.log(Log.INFO, tag, msg);
      }
    }
  }

  public static void warn(String msg) {
    if (logLevel <= Log.WARN) {
      if (useCrashlytics == false) {
        if (encodeNextLog) {
          try {
            msg = Base64.encodeToString(msg.getBytes("US-ASCII"), Base64.DEFAULT);
            encodeNextLog = false;
          } catch (Throwable t) {
          }
        }
        Log.w(tag, msg);
      } else {
        CrashlyticsWrapper.log(Log.WARN, tag, msg);
      }
    }
  }

  public static void error(String msg) {
    if (logLevel <= Log.ERROR) {
      if (useCrashlytics == false) {
        if (encodeNextLog) {
          try {
            msg = Base64.encodeToString(msg.getBytes("US-ASCII"), Base64.DEFAULT);
            encodeNextLog = false;
          } catch (Throwable t) {
          }
        }
        Log.e(tag, msg);
      } else {
        CrashlyticsWrapper.log(Log.ERROR, tag, msg);
      }
    }
  }
}
