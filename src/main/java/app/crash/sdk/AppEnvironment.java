package app.crash.sdk;

import android.content.Context;

/**
 * Process-wide state of the crash SDK: the application context it was set up with and its
 * runtime settings.
 */
public final class AppEnvironment {
    public static Context context;

    public static final CrashRuntime runtime = new CrashRuntime();

    private AppEnvironment() {
    }
}
