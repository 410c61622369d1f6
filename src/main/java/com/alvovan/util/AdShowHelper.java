/*
 * Static counters for ad pacing: showing an ad bumps the ad count and starts the per-ad file count
 * again from zero.
 */
package com.alvovan.util;

/**
 * Counters for ad pacing: ads shown and files processed in this process.
 */
public class AdShowHelper {

    private static int adsShown = 0;
    private static int filesProcessed = 0;

    public static void onAdShown() {
        adsShown++;
        filesProcessed = 0;
    }

    public static void onFileProcessed() {
        filesProcessed++;
    }
}
