/*
 * Only checks its arguments; no kit is started or registered.
 */
package io.fabric.sdk.android;

import android.content.Context;

import com.crashlytics.android.Crashlytics;

/**
 * Stand-in for the crash-report SDK's start-up class: it takes the kit that the app hands it, as
 * the SDK would, and sends nothing.
 */
public class Fabric {

    public static void with(Context context, Crashlytics kit) {
        if (context == null || kit == null) {
            throw new IllegalArgumentException("context and kit are required");
        }
    }
}
