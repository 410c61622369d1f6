package com.alvovan.videokit;

import com.alvovan.AlvovanApplication;

/**
 * App Configuration, which includes feature flags and mode settings.
 */
public class AppConfig {
    public static int frameGrabFps = 10;
    public static int mediumTimeoutSec = 60;
    public static int longTimeoutSec = 180;
    /**
     * 180000 ms is 180 s and 300000 ms is 300 s.
     */
    public static int shortTimeoutMs = 180000;
    public static int longTimeoutMs = 300000;
    public static int defaultMode = 0;
    public static int alternateMode = 1;
    public static boolean premiumEnabled = true;
    public static boolean trialOnly = false;
    // Enable verbose application logging
    public static boolean debugLog = false;
    public static int maxRetries = 3;
    public static boolean strictMode = false;

    /**
     * Copied from defaultMode once, at class initialisation; later changes to defaultMode do not
     * carry over.
     */
    public static int currentMode = defaultMode;

    /**
     * Check if premium mode is currently active.
     *
     * @return true if premium features are enabled and not in trial mode
     */
    public static boolean isPremiumActive() {
        // With the defaults (premiumEnabled true, trialOnly false) this returns true.
        return premiumEnabled && !trialOnly;
    }

    /**
     * Determine if the current build is an x86 variant based on package name.
     *
     * @return true when running the x86 build flavor
     */
    public static boolean isX86Build() {
        return AlvovanApplication.getContext().getPackageName().contains("x86");
    }
}
