/*
 * A plain holder for the rating counters and prompt state that are read from and written to
 * preferences under the KEY_ names, plus a one-line summary for reports.
 */
package com.alvovan.util.feedback;

import java.util.Date;

/**
 * The counters and rating state kept in the "apprater" preferences.
 */
public class RatingData {
    public static final String KEY_CRASH_COUNT = "crash_count";
    public static final String KEY_LAUNCH_COUNT = "launch_count";
    public static final String KEY_FILE_PROCESS_COUNT = "file_process_count";
    public static final String KEY_STATE = "state";
    public static final String KEY_VERSION_CODE = "version_code";
    public static final String KEY_STATE_CHANGE_TIME = "state_change_time";

    public long crashCount = 0;
    public long launchCount = 0;
    public long fileProcessCount = 0;
    /**
     * Starts in the initial state, held as its int value to match how it is stored.
     */
    public int state = RatingState.STATE_INITIAL.getValue();
    public long versionCode = 0;
    public long stateChangeTime = 0;
    /**
     * Unlike the other fields, firstInstallTime has no preference key here.
     */
    public long firstInstallTime = 0;

    /**
     * One line: first install time and rating state, with the counters when asked.
     */
    public String getSummary(boolean withCounters) {
        // The times are epoch milliseconds turned into Date text, so a time still at 0 prints as
        // the epoch itself.
        String summary = "first: " + new Date(firstInstallTime) + " state: " + state
                + " changed: " + new Date(stateChangeTime);
        if (withCounters) {
            summary += " launches: " + launchCount + " files: " + fileProcessCount + " crashes: " + crashCount;
        }
        return summary;
    }
}
