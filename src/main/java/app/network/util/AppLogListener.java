package app.network.util;

import android.content.Context;

/**
 * Holds, per process, the OAID implementation picked for this device (null when none is).
 */
public class AppLogListener {
    private static volatile AppLogListener instance;

    public final Context context;

    public volatile OaidImpl impl;

    private AppLogListener(Context context) {
        this.context = context;
    }

    public static AppLogListener getInstance(Context context) {
        if (instance == null) {
            synchronized (AppLogListener.class) {
                if (instance == null) {
                    instance = new AppLogListener(context.getApplicationContext());
                }
            }
        }
        return instance;
    }
}
