package app.player.report;

import android.content.Context;

import java.io.File;

/**
 * Reporter of the video-model cache: init() sets it up once per process with the application
 * context and the directory ("video_model_cache" under the cache directory) the cached models and
 * their reports go to.
 */
public final class EventReporter {
    public static final String DIR_NAME = "video_model_cache";

    private static Context context;
    private static File directory;

    private EventReporter() {
    }

    public static synchronized void init(Context ctx) {
        if (context != null || ctx == null) {
            return;
        }
        Context app = ctx.getApplicationContext();
        context = app != null ? app : ctx;
        directory = new File(context.getCacheDir(), DIR_NAME);
        if (!directory.exists()) {
            directory.mkdirs();
        }
    }

    public static synchronized boolean isInitialized() {
        return context != null;
    }

    /** The cache directory, or null before init(). */
    public static synchronized File getDirectory() {
        return directory;
    }
}
