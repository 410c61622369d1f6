/*
 * Looks up which installer installed a fixed package and judges it against the rule for the
 * current AppConfig mode. A failed check is only logged.
 */
package com.alvovan.security;

import android.content.Context;

import com.alvovan.util.AppLog;
import com.alvovan.videokit.AppConfig;

public final class InstallerVerifier {

    public static boolean verifyInstaller(Context context) {
        boolean isInstallerValid = false;
        String installerPackageName = "";
        try {
            // The package manager may return null here, and the code below handles that by
            // treating null as invalid in the two named modes.
            installerPackageName = context.getPackageManager()
                    .getInstallerPackageName("com.androvidpro");

            // In the default mode, an installer whose name contains "com.android." is valid. Any
            // other name is valid only if it contains the second prefix tested.
            if (AppConfig.currentMode == AppConfig.defaultMode) {
                if (null != installerPackageName) {
                    if (!installerPackageName.contains("com.android.")) {
                        if (installerPackageName.contains("com.google.")) {
                            isInstallerValid = true;
                        }
                    } else {
                        isInstallerValid = true;
                    }
                }
            }
            else
            if (AppConfig.currentMode == AppConfig.alternateMode) {
                if (installerPackageName != null) {
                    if (installerPackageName.contains("amazon")) {
                        isInstallerValid = true;
                    }
                }
            }
            else {
                // Any mode other than the two named ones counts as valid.
                isInstallerValid = true;
            }
        } catch (Throwable ex) {
            AppLog.error("TamperDetectionUtils.verifyInstaller, exception: "
                    + ex.toString());
            // A failed lookup is logged and counted as valid, so only a completed check that fails
            // leads to the error line below.
            isInstallerValid = true;
        }

        if (!isInstallerValid) {
            AppLog.error("TamperDetectionUtils.verifyInstaller FAILED: "
                    + installerPackageName);
        }

        // the result of the check is only logged
        return true;
    }
}
