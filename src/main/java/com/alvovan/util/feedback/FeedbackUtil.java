/*
 * Builds a feedback email for the user's mail app and attaches a gzip-compressed diagnostic
 * report. sendFeedbackEmail sets the subject, asks prepareGzipAttachment for the report's file URI
 * and starts the mail app only if one can take the intent. prepareGzipAttachment writes app and
 * device details, stored rating data, recent media info, the last recorded error and two logcat
 * dumps into one .gz file in the log directory. Details come from ErrorReporter and
 * RatingDataManager singletons, and a failure anywhere in the report is logged rather than thrown.
 */
package com.alvovan.util.feedback;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.net.Uri;
import android.os.Build;

import com.alvovan.AlvovanApplication;
import com.alvovan.util.AppLog;
import com.alvovan.util.CrashlyticsWrapper;
import com.alvovan.util.ErrorReporter;
import com.alvovan.util.TimeFormat;
import com.alvovan.videokit.AVInfo;
import com.alvovan.videokit.AppConfig;
import com.alvovan.videokit.MediaInfo;
import com.alvovan.videokit.VideoKitStorage;
import com.cutvideo.maker.setting.R;

import java.io.BufferedOutputStream;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStreamReader;
import java.util.Date;
import java.util.Locale;
import java.util.zip.GZIPOutputStream;

public class FeedbackUtil {

    /**
     * Builds a mailto SENDTO intent, so only apps that handle mailto links are offered to the
     * user.
     */
    public static void sendFeedbackEmail(Activity activity) {
        Intent emailIntent = new Intent(Intent.ACTION_SENDTO);
        emailIntent.setData(Uri.parse("mailto:"));
        emailIntent.putExtra(Intent.EXTRA_EMAIL, new String[]{"support@mail.example"});
        // Only the subject prefix depends on the premium flag; both subjects end with the same
        // version text.
        if (AppConfig.premiumEnabled) {
            emailIntent.putExtra(Intent.EXTRA_SUBJECT, "AlvoVan Pro Feedback - " +
                    TimeFormat.getVersionText(activity));
        } else {
            emailIntent.putExtra(Intent.EXTRA_SUBJECT, "AlvoVan Feedback - " +
                    TimeFormat.getVersionText(activity));
        }

        // If the report cannot be built, the failure is logged and the email is still sent,
        // without the stream extra.
        try {
            Uri attachment = prepareGzipAttachment(activity);
            emailIntent.putExtra(Intent.EXTRA_STREAM, attachment);
        } catch (Throwable t) {
            AppLog.error("FeedbackUtil.startFeedbackEmail, exception: " + t.toString());
        }

        // When no installed app handles the intent, the method returns without starting anything
        // or telling the user.
        if (emailIntent.resolveActivity(activity.getPackageManager()) != null) {
            activity.startActivity(emailIntent);
        }
    }

    /**
     * Writes the report to "<log dir>/log_<timestamp>.gz" and returns a file URI for that path.
     * The URI is built from the name alone, so it is returned even when writing stopped partway
     * through.
     */
    private static Uri prepareGzipAttachment(Activity activity) {
        String logFileBaseName = VideoKitStorage.getInstance().getLogDirectory() + "/log_";
        String timestamp = TimeFormat.getTimestamp(3);
        String logFileName = logFileBaseName + timestamp;

        String gzipFileName = logFileName + ".gz";
        AppLog.debug("FeedbackUtil.prepareZipAttachment, file: " + gzipFileName);

        // The report file and the log readers are closed and ended even when a step fails.
        Process process = null;
        // Both processes are declared outside the try block so that the finally block can end them
        // after a failure.
        Process appLogProcess = null;
        try (GZIPOutputStream gzipOs = new GZIPOutputStream(new BufferedOutputStream(new FileOutputStream(gzipFileName)))) {
            // Text is encoded as US-ASCII, so any character outside ASCII in names, paths or log
            // lines is written as '?'.
            byte[] nextLine = "\n".getBytes("US-ASCII");

            // app name
            String appName = activity.getString(R.string.app_name);

            // version code + version name
            PackageInfo pInfo = activity.getPackageManager().getPackageInfo(activity.getPackageName(), 0);
            // For example, version name "2.1" and code 42 give "2.1 - 42".
            String versionName = pInfo.versionName + " - " + pInfo.versionCode;

            gzipOs.write(appName.getBytes("US-ASCII"));
            gzipOs.write(" : ".getBytes("US-ASCII"));
            gzipOs.write(versionName.getBytes("US-ASCII"));
            gzipOs.write(nextLine);

            // device Android OS version
            String deviceOSVersion = "OS: " + Build.VERSION.RELEASE;
            gzipOs.write(deviceOSVersion.getBytes("US-ASCII"));
            gzipOs.write(nextLine);

            // device name
            String deviceName = ErrorReporter.getInstance().getDeviceName();
            gzipOs.write("Device: ".getBytes("US-ASCII"));
            gzipOs.write(deviceName.getBytes("US-ASCII"));
            gzipOs.write(nextLine);

            // First install time
            String firstInstalTime = new Date(pInfo.firstInstallTime).toString();
            gzipOs.write("First Install: ".getBytes("US-ASCII"));
            gzipOs.write(firstInstalTime.getBytes("US-ASCII"));
            gzipOs.write(nextLine);

            // Last update time
            String lastUpdateTime = new Date(pInfo.lastUpdateTime).toString();
            gzipOs.write("Last Update: ".getBytes("US-ASCII"));
            gzipOs.write(lastUpdateTime.getBytes("US-ASCII"));
            gzipOs.write(nextLine);

            // Installer
            String installer = null;
            // The installer lookup has its own try block, so a failure here writes "Null" instead
            // of ending the whole report.
            try {
                installer = AlvovanApplication.getInstance().getPackageManager().getInstallerPackageName(AlvovanApplication.getInstance().getPackageName());
            } catch (Throwable t) {
                AppLog.error("FeedbackUtil.prepareZipAttachment, exception: " + t.toString());
            }
            gzipOs.write("Ins: ".getBytes("US-ASCII"));
            if ((installer != null) && !installer.isEmpty()) {
                gzipOs.write(installer.getBytes("US-ASCII"));
            } else {
                gzipOs.write("Null".getBytes("US-ASCII"));
            }
            gzipOs.write(nextLine);

            // storage info
            String storagePath = VideoKitStorage.getInstance().getStoragePath();
            // Writes the storage path with its free space in the form returned by
            // TimeFormat.formatSize.
            long availableStorageSize = TimeFormat.getAvailableStorageSize(activity, storagePath);
            String availableStorage = TimeFormat.formatSize(availableStorageSize);
            gzipOs.write(storagePath.getBytes("US-ASCII"));
            gzipOs.write(" : ".getBytes("US-ASCII"));
            gzipOs.write(availableStorage.getBytes("US-ASCII"));
            gzipOs.write(nextLine);

            // first launch time, rating state
            RatingData ratingData = RatingDataManager.getInstance().readRatingData(activity);
            gzipOs.write("RTD: ".getBytes("US-ASCII"));
            gzipOs.write(ratingData.getSummary(false).getBytes("US-ASCII"));
            gzipOs.write(nextLine);

            // file IO stats
            String fileIOStats = ErrorReporter.getInstance().getFileIOStats(true);
            gzipOs.write(fileIOStats.getBytes("US-ASCII"));
            gzipOs.write(nextLine);

            // last video(s) operations
            AVInfo[] lastVideosIn = ErrorReporter.getInstance().getLastVideosIn();
            // When no input list exists, the value is set on Crashlytics and no LAST MEDIA IN line
            // is written to the report.
            if (lastVideosIn == null) {
                CrashlyticsWrapper.setString("LAST VIDEO IN", "Null");
            } else {
                int idx = 0;
                for (AVInfo in : lastVideosIn) {
                    // Entries are numbered from 0 in array order, and a null entry still gets its
                    // numbered line, reading "Null".
                    String videoInInfo = String.format(Locale.US, "LAST MEDIA IN %d: ", idx);
                    gzipOs.write(videoInInfo.getBytes("US-ASCII"));
                    if (in != null) {
                        gzipOs.write(in.getInfoText().getBytes("US-ASCII"));
                    } else {
                        gzipOs.write("Null".getBytes("US-ASCII"));
                    }
                    gzipOs.write(nextLine);
                    idx++;
                }
            }
            MediaInfo lastVideoOut = ErrorReporter.getInstance().getLastVideoOut();
            // With no output recorded, the line holds just "Null" without the LAST VIDEO OUT
            // label.
            if (lastVideoOut != null) {
                gzipOs.write("LAST VIDEO OUT: ".getBytes("US-ASCII"));
                gzipOs.write(lastVideoOut.getInfoText().getBytes("US-ASCII"));
            } else {
                gzipOs.write("Null".getBytes("US-ASCII"));
            }
            gzipOs.write(nextLine);

            // dump last Throwable errors
            Throwable lastError = ErrorReporter.getInstance().getLastError();
            // A blank line comes before the error, and the line is left out entirely when no error
            // is recorded.
            if (lastError != null) {
                gzipOs.write(nextLine);
                gzipOs.write(lastError.toString().getBytes("US-ASCII"));
                gzipOs.write(nextLine);
            }

            // dump latest 1000 lines of warning and errors
            process = Runtime.getRuntime().exec("logcat -t 1000 *:W");
            BufferedReader bufferedReader = new BufferedReader(new InputStreamReader(process.getInputStream()));
            gzipOs.write(nextLine);
            gzipOs.write("--------------------------------------- W/E ----------------------------------------".getBytes("US-ASCII"));
            gzipOs.write(nextLine);
            String line;
            while ((line = bufferedReader.readLine()) != null) {
                gzipOs.write(line.getBytes("US-ASCII"));
                gzipOs.write(nextLine);
            }
            // Read first, then wait: logcat blocks once its output fills the pipe.
            process.waitFor();
            process.destroy();

            // dump DEBUG logs
            appLogProcess = Runtime.getRuntime().exec("logcat -t 1500 AlvoVan:D *:S");
            BufferedReader appLogReader = new BufferedReader(new InputStreamReader(appLogProcess.getInputStream()));
            gzipOs.write(nextLine);
            gzipOs.write("--------------------------------------- ALVOVAN LOG ----------------------------------------".getBytes("US-ASCII"));
            gzipOs.write(nextLine);
            // One builder is cleared and reused for each kept line rather than creating a new one
            // per line.
            StringBuilder shortLine = new StringBuilder();
            while ((line = appLogReader.readLine()) != null) {
                // Lines without a colon are skipped. Each kept line is cut to its first character
                // plus everything from the first colon, so "D/AlvoVan( 123): start" becomes "D:
                // start".
                if (line.contains(":")) {
                    if (shortLine.length() > 0) {
                        shortLine.delete(0, shortLine.length());
                    }
                    String loglevel = line.substring(0, 1);
                    // The substring starts at the colon itself, so the colon stays in the output.
                    String message = line.substring(line.indexOf(":"));
                    shortLine.append(loglevel);
                    shortLine.append(message);
                    gzipOs.write(shortLine.toString().getBytes("US-ASCII"));
                    gzipOs.write(nextLine);
                }
            }
            // The gzip data is finished and the file closed before waiting for the second logcat
            // process.
            gzipOs.flush();
            gzipOs.finish();
            gzipOs.close();
            appLogProcess.waitFor();
            appLogProcess.destroy();

        } catch (Throwable e) {
            AppLog.error("FeedbackUtil.prepareZipAttachment, exception: " + e.toString());
        } finally {
            if (process != null) {
                process.destroy();
            }
            if (appLogProcess != null) {
                appLogProcess.destroy();
            }
        }

        return Uri.fromFile(new File(gzipFileName));
    }

}
