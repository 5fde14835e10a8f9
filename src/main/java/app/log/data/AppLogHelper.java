package app.log.data;

import android.content.Context;

/**
 * The app log's per-process helper: holds the application context the session store reports with.
 */
public final class AppLogHelper {

    private static volatile AppLogHelper instance;

    public final Context context;

    private AppLogHelper(Context context) {
        Context app = context.getApplicationContext();
        this.context = app != null ? app : context;
    }

    /** The helper of this process; the first caller's context sets it up. */
    public static AppLogHelper getInstance(Context context) {
        if (instance == null) {
            synchronized (AppLogHelper.class) {
                if (instance == null) {
                    instance = new AppLogHelper(context);
                }
            }
        }
        return instance;
    }
}
