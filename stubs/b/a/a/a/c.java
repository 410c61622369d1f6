package b.a.a.a;

import android.content.Context;

import com.crashlytics.android.Crashlytics;

/**
 * Stand-in for the crash-report SDK's start-up class (its name is the SDK's obfuscated one): it
 * takes the kit that the app hands it, as the SDK would, and sends nothing.
 */
public class c {

    public static void a(Context context, Crashlytics kit) {
        if (context == null || kit == null) {
            throw new IllegalArgumentException("context and kit are required");
        }
    }
}
