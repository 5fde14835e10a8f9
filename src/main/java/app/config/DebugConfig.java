package app.config;

import android.content.Context;
import android.content.pm.ApplicationInfo;

import app.broadcast.ContextHolder;

/** Whether the app runs as a debug build. */
public final class DebugConfig {

    private DebugConfig() {
    }

    /** True when the app's package is marked debuggable; false before the app context is known. */
    public static boolean isDebug() {
        Context context = ContextHolder.context;
        return context != null && (context.getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0;
    }
}
