/*
 * Static helpers used across the app: time and size formatting, splitting a path into folder, name
 * and extension, random names and timestamps, image bounds, codec, rate and frame comparisons over
 * clip lists, a check that clips still exist before processing, and the preview offer dialog. The
 * path helpers only split strings at the last separator and the last dot, while fileExists,
 * isWritableDir, getImageSize, getAvailableStorageSize and confirmProcessing look at the file
 * system.
 */
package com.alvovan.util;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.pm.PackageInfo;
import android.graphics.BitmapFactory;
import android.os.StatFs;
import android.support.v4.app.FragmentActivity;
import android.support.v7.app.AlertDialog;
import android.util.TypedValue;
import android.widget.Toast;

import com.alvovan.gui.DrawingSize;
import com.alvovan.videokit.AVInfo;
import com.alvovan.videokit.AppConfig;
import com.alvovan.videokit.MediaInfo;
import com.alvovan.videokit.PreviewActionListener;
import com.cutvideo.maker.setting.R;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Random;

/**
 * Time, file-name, storage and version helpers.
 */
public class TimeFormat {

    /**
     * One shared generator serves every randomName call.
     */
    private static final Random random = new Random();

    /**
     * Milliseconds as an ffmpeg time: HH:MM:SS.mmm.
     */
    public static String formatTime(int ms) {
        // Integer division splits the value: 3723456 ms gives 01:02:03.456. Hours aren't capped,
        // so very long values widen the first field.
        return String.format(Locale.US, "%02d:%02d:%02d.%03d", ms / 3600000, (ms / 60000) % 60,
                (ms / 1000) % 60, ms % 1000);
    }

    /**
     * Milliseconds for people: M:SS, with the milliseconds when asked.
     */
    public static String formatTime(int ms, boolean withMs) {
        // Minutes aren't carried into hours: 3723456 ms gives 62:03, or 62:03.456 with
        // milliseconds.
        String text = String.format(Locale.US, "%d:%02d", ms / 60000, (ms / 1000) % 60);
        return withMs ? text + String.format(Locale.US, ".%03d", ms % 1000) : text;
    }

    public static String getFileName(String path) {
        return new File(path).getName();
    }

    /**
     * The extension without its dot; "" when there is none.
     */
    public static String getExtension(String path) {
        String name = getFileName(path);
        // Only the last dot counts, so archive.tar.gz gives gz, and a name like .hidden gives
        // hidden.
        int dot = name.lastIndexOf('.');
        return dot < 0 ? "" : name.substring(dot + 1);
    }

    public static String getFileNameWithoutExtension(String path) {
        String name = getFileName(path);
        int dot = name.lastIndexOf('.');
        // For a name like .hidden the dot is at 0, so the base name is empty.
        return dot < 0 ? name : name.substring(0, dot);
    }

    public static String getParentDir(String path) {
        // The path is made absolute first, so a bare file name still has a parent folder.
        return new File(path).getAbsoluteFile().getParent();
    }

    public static boolean isWritableDir(String dir) {
        File folder = new File(dir);
        return folder.isDirectory() && folder.canWrite();
    }

    public static String replaceExtension(String path, String extension) {
        // The parent is made absolute here as well, so a relative input comes back as an absolute
        // path.
        return getParentDir(path) + "/" + getFileNameWithoutExtension(path) + "." + extension;
    }

    /**
     * The decoded size of an image file; non-positive when it can't be read.
     */
    public static DrawingSize getImageSize(File file) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        // With inJustDecodeBounds only the header is read, so no bitmap is allocated and
        // decodeFile's return value is ignored.
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(file.getAbsolutePath(), options);
        DrawingSize size = new DrawingSize();
        size.width = options.outWidth;
        size.height = options.outHeight;
        return size;
    }

    public static boolean fileExists(String path) {
        return new File(path).exists();
    }

    /**
     * n random letters and digits, safe in file names and in ffmpeg filter labels.
     */
    public static String randomName(int n) {
        String chars = "abcdefghijklmnopqrstuvwxyz0123456789";
        StringBuilder name = new StringBuilder();
        for (int i = 0; i < n; i++) {
            name.append(chars.charAt(random.nextInt(chars.length())));
        }
        return name.toString();
    }

    public static String getUniqueSuffix() {
        // The timestamp alone repeats within one second; the four random characters make two names
        // from the same second unlikely to clash.
        return getTimestamp(3) + "_" + randomName(4);
    }

    /**
     * Style 3 is safe in file names; the others are for reading.
     */
    public static String getTimestamp(int style) {
        // Any style other than 3 gives the readable form.
        String pattern = style == 3 ? "yyyyMMdd_HHmmss" : "yyyy-MM-dd HH:mm:ss";
        // A new SimpleDateFormat is made on each call because the class isn't thread-safe.
        return new SimpleDateFormat(pattern, Locale.US).format(new Date());
    }

    public static String getVersionText(Activity activity) {
        try {
            PackageInfo info = activity.getPackageManager().getPackageInfo(activity.getPackageName(), 0);
            return info.versionName + " (" + info.versionCode + ")";
        } catch (Exception e) {
            return "";
        }
    }

    public static long getAvailableStorageSize(Activity activity, String path) {
        // StatFs throws IllegalArgumentException for a path it can't stat; the result is the bytes
        // free to the app on that file system.
        return new StatFs(path).getAvailableBytes();
    }

    public static String formatSize(long bytes) {
        // Below 1 MiB the size is shown in KB, so 1048575 bytes prints "1024.0 KB"; 1572864 bytes
        // gives "1.5 MB".
        if (bytes < 1024 * 1024) {
            return String.format(Locale.US, "%.1f KB", bytes / 1024.0);
        }
        if (bytes < 1024L * 1024 * 1024) {
            return String.format(Locale.US, "%.1f MB", bytes / (1024.0 * 1024));
        }
        // From 1 GiB up everything is shown in GB, with no larger unit.
        return String.format(Locale.US, "%.1f GB", bytes / (1024.0 * 1024 * 1024));
    }

    public static int dpToPx(Activity activity, int dp) {
        // The float result is cut toward zero, so 10 dp at density 1.5 gives 15, and 1 dp at 0.75
        // gives 0.
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp,
                activity.getResources().getDisplayMetrics());
    }

    private static boolean same(Object a, Object b) {
        // Null-safe equality, so two clips that both lack a codec name compare equal.
        return a == null ? b == null : a.equals(b);
    }

    /**
     * All clips have the same video and audio codecs.
     */
    public static boolean hasSameCodecs(List<MediaInfo> list) {
        // The list must not be empty, and every clip needs probe info, or this throws.
        AVInfo first = list.get(0).getAVInfo();
        for (MediaInfo media : list) {
            AVInfo info = media.getAVInfo();
            // The first clip is compared with itself too, which always passes.
            if (!same(first.m_VideoCodecName, info.m_VideoCodecName)
                    || !same(first.m_AudioCodecName, info.m_AudioCodecName)) {
                return false;
            }
        }
        return true;
    }

    public static boolean hasSameFrameRate(List<MediaInfo> list) {
        AVInfo first = list.get(0).getAVInfo();
        for (MediaInfo media : list) {
            // Rates within 0.01 fps count as equal, so 29.97 and 29.975 match but 29.97 and 30
            // don't.
            if (Math.abs(first.m_FrameRate - media.getAVInfo().m_FrameRate) > 0.01) {
                return false;
            }
        }
        return true;
    }

    public static boolean hasSameResolutionAndVideoCodec(List<MediaInfo> list) {
        AVInfo first = list.get(0).getAVInfo();
        for (MediaInfo media : list) {
            AVInfo info = media.getAVInfo();
            // Rotation counts as well, because a 1920x1080 clip rotated 90 degrees plays in
            // portrait.
            if (first.m_Width != info.m_Width || first.m_Height != info.m_Height
                    || first.m_RotationAngle != info.m_RotationAngle
                    || !same(first.m_VideoCodecName, info.m_VideoCodecName)) {
                return false;
            }
        }
        return true;
    }

    /**
     * Video interstitials go with the free version only.
     */
    public static boolean videoAdsEnabled(Activity activity) {
        // The activity isn't consulted; only the premium flag decides.
        return !AppConfig.isPremiumActive();
    }

    /**
     * Go/no-go before an export of the clips: every clip is still there. On no-go the user is told
     * so, under commandName.
     */
    public static boolean confirmProcessing(FragmentActivity activity, List<MediaInfo> clips,
            String commandName) {
        for (MediaInfo clip : clips) {
            // isFile is false for deleted files and for folders, and the first missing clip ends
            // the check.
            if (!new File(clip.path).isFile()) {
                // commandName fills the string's format argument, so the message names the job
                // that can't run.
                Toast.makeText(activity, activity.getString(R.string.PROCESSING_NOT_POSSIBLE, commandName),
                        Toast.LENGTH_LONG).show();
                return false;
            }
        }
        return true;
    }

    /**
     * The free version offers a preview of the action; accepting runs the listener's preview.
     */
    public static void showPreviewOffer(FragmentActivity activity, final PreviewActionListener listener,
            final int action) {
        new AlertDialog.Builder(activity).setTitle(R.string.PREVIEW_OFFER_TITLE)
                .setMessage(R.string.PREVIEW_OFFER_MSG)
                .setPositiveButton(R.string.PREVIEW, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // The action is passed back unchanged; Cancel only closes the dialog.
                        listener.executePreviewAction(action);
                    }
                }).setNegativeButton(R.string.CANCEL, null).show();
    }
}
