/*
 * Keeps launch, crash and file-processing counts, a rating state with its change time, and the
 * last seen version code in the "apprater" shared preferences. Each public change reads the stored
 * record, edits one field and writes the full record back, logging failures instead of throwing
 * them. getRatingData is the call that counts a launch and detects a version change, and it
 * records that change in an in-memory flag. resetAll clears only the three counters.
 */
package com.alvovan.util.feedback;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;

import com.alvovan.util.AdShowHelper;
import com.alvovan.util.AppLog;
import com.alvovan.util.CrashlyticsWrapper;

public class RatingDataManager {

    /**
     * Kept in memory only: it becomes true at the first detected version change in this process
     * and is never set back to false.
     */
    private boolean versionChanged = false;
    private static RatingDataManager instance = null;
    
    private RatingDataManager() {
        
    }

    /**
     * Created lazily on first call, and the same instance is returned after that.
     */
    public static RatingDataManager getInstance() {
        if (instance == null) {
            instance = new RatingDataManager();
        }
        return instance;
    }

    /**
     * Writes every stored field except firstInstallTime, which readRatingData always takes from
     * the package info. commit writes synchronously before returning, and its result is not
     * checked.
     */
    private void writeRatingData(Context context, RatingData ratingData) {
        try {
            SharedPreferences.Editor editor = context.getSharedPreferences("apprater", Context.MODE_PRIVATE).edit();
            editor.putLong(RatingData.KEY_CRASH_COUNT, ratingData.crashCount);
            editor.putLong(RatingData.KEY_LAUNCH_COUNT, ratingData.launchCount);
            editor.putLong(RatingData.KEY_FILE_PROCESS_COUNT, ratingData.fileProcessCount);
            editor.putInt(RatingData.KEY_STATE, ratingData.state);
            editor.putLong(RatingData.KEY_VERSION_CODE, ratingData.versionCode);
            editor.putLong(RatingData.KEY_STATE_CHANGE_TIME, ratingData.stateChangeTime);
            editor.commit();
        } catch (Throwable t) {
            AppLog.error("RatingDataManager.writeRatingData, exception: " + t.toString());
            CrashlyticsWrapper.logException(t);
        }
    }
    
    /**
     * With no stored code the default is 0, so on a first run an installed version code of 42
     * counts as a change and 42 is saved.
     */
    private void checkVersionChange(Context context, RatingData ratingData) {
        try {
            PackageInfo packageInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            int versionCode = packageInfo.versionCode;
            if (versionCode != ratingData.versionCode) {
                AppLog.info("RatingDataManager.checkVersionChange, Version change detected! Previous: " + ratingData.versionCode + 
                        " Current: " + versionCode);
                versionChanged = true; 
                ratingData.versionCode = versionCode;
                writeRatingData(context, ratingData);
            }
        } catch (Throwable t) {
            AppLog.error("RatingDataManager.checkVersionChange, exception: " + t.toString());
            CrashlyticsWrapper.logException(t);
            t.printStackTrace();
        }
    }

    /**
     * Reads a fresh copy rather than taking a passed record, so it also keeps any version code
     * that checkVersionChange just saved.
     */
    private void incrementLaunchCount(Context context) {
        try {
            RatingData ratingData = readRatingData(context);
            ratingData.launchCount += 1;
            writeRatingData(context, ratingData);
        } catch (Throwable t) {
            AppLog.error("RatingDataManager.incrementLaunchCount, exception: " + t.toString());
            CrashlyticsWrapper.logException(t);
            t.printStackTrace();
        }
    }
    
    /**
     * The returned record was read before incrementLaunchCount ran, so a stored count of 4 is
     * returned as 4 while 5 is saved.
     */
    public RatingData getRatingData(Context context) {
        RatingData ratingData = readRatingData(context);
        checkVersionChange(context, ratingData);
        incrementLaunchCount(context);
        return ratingData;
    }
    
    /**
     * Writes only when the state value really differs, so setting the same state again keeps the
     * earlier change time.
     */
    public void updateState(Context context, RatingState state) {
        try {
            RatingData ratingData = readRatingData(context);
            if (ratingData.state != state.getValue()) {
                ratingData.state = state.getValue();
                ratingData.stateChangeTime = System.currentTimeMillis();
                writeRatingData(context, ratingData);
            }
        } catch (Throwable t) {
            AppLog.error("RatingDataManager.updateState, exception: " + t.toString());
            CrashlyticsWrapper.logException(t);
            t.printStackTrace();
        }
    }
    
    /**
     * Keys that are missing read as 0, except state, which reads as the value of STATE_INITIAL.
     */
    public RatingData readRatingData(Context context) {
        RatingData ratingData = new RatingData();
        try {
            SharedPreferences preferences = context.getSharedPreferences("apprater", Context.MODE_PRIVATE);
            ratingData.launchCount = preferences.getLong(RatingData.KEY_LAUNCH_COUNT, 0);
            ratingData.fileProcessCount = preferences.getLong(RatingData.KEY_FILE_PROCESS_COUNT, 0);
            ratingData.crashCount = preferences.getLong(RatingData.KEY_CRASH_COUNT, 0);
            ratingData.state = preferences.getInt(RatingData.KEY_STATE, RatingState.STATE_INITIAL.getValue());
            ratingData.versionCode = preferences.getLong(RatingData.KEY_VERSION_CODE, 0);
            ratingData.firstInstallTime = context.getPackageManager().getPackageInfo(context.getPackageName(), 
                    0).firstInstallTime;
            // the state change time defaults to the first install time
            ratingData.stateChangeTime = preferences.getLong(RatingData.KEY_STATE_CHANGE_TIME, ratingData.firstInstallTime);
        } catch (Throwable t) {
            CrashlyticsWrapper.logException(t);
            // Fields read before the failure keep their values, and the install time falls back to
            // the current time.
            ratingData.firstInstallTime = System.currentTimeMillis();
        }
        return ratingData;
    }
    
    public boolean isVersionChanged() {
        return versionChanged;
    }
    
    /**
     * The rating state, its change time and the version code are kept.
     */
    public void resetAll(Context context) {
        try {
            SharedPreferences.Editor editor = context.getSharedPreferences("apprater", Context.MODE_PRIVATE).edit();
            editor.putLong(RatingData.KEY_CRASH_COUNT, 0L);
            editor.putLong(RatingData.KEY_LAUNCH_COUNT, 0L);
            editor.putLong(RatingData.KEY_FILE_PROCESS_COUNT, 0L);
            editor.commit();
        } catch (Throwable t) {
            AppLog.error("RatingDataManager.resetAll, exception: " + t.toString());
            CrashlyticsWrapper.logException(t);
            t.printStackTrace();
        }
    }

    public void incrementCrashCount(Context context) {
        try {
            RatingData ratingData = readRatingData(context);
            ratingData.crashCount += 1;
            writeRatingData(context, ratingData);
        } catch (Throwable t) {
            AppLog.error("RatingDataManager.incrementCrashCount, exception: " + t.toString());
            CrashlyticsWrapper.logException(t);
            t.printStackTrace();
        }
    }

    /**
     * AdShowHelper is told first and sits outside the try block, so it is called even if the count
     * cannot be saved, and an exception it throws is not caught here.
     */
    public void incrementFileProcessCount(Context context) {
        AppLog.debug("RatingDataManager.incrementFileProcessCount");

        AdShowHelper.onFileProcessed();

        try {
            RatingData ratingData = readRatingData(context);
            ratingData.fileProcessCount += 1;
            writeRatingData(context, ratingData);
        } catch (Throwable t) {
            AppLog.error("RatingDataManager.incrementFileProcessCount, exception: " + t.toString());
            CrashlyticsWrapper.logException(t);
            t.printStackTrace();
        }
    }
}
