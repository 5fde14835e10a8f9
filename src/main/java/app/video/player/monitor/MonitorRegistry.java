package app.video.player.monitor;

import android.content.Context;

/**
 * Registers the app with the player monitor once: the first context registered is kept (as its
 * application context) for the monitor's reports.
 */
public final class MonitorRegistry {
    private static volatile Context context;

    private MonitorRegistry() {
    }

    public static synchronized void register(Context ctx) {
        if (context != null || ctx == null) {
            return;
        }
        Context app = ctx.getApplicationContext();
        context = app != null ? app : ctx;
    }

    public static boolean isRegistered() {
        return context != null;
    }

    public static Context getContext() {
        return context;
    }
}
