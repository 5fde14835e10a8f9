// Stand-in for the file deletion scheduler of the Gecko resource client (app.sdk.gecko here, not
// served by any registry): deletes files on one background thread.
package app.sdk.gecko.utils;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class CleanupScheduler {
    private static volatile CleanupScheduler instance;

    public final ExecutorService executor = Executors.newSingleThreadExecutor(runnable -> {
        Thread thread = new Thread(runnable, "gecko-delete");
        thread.setDaemon(true);
        return thread;
    });

    public static CleanupScheduler getInstance() {
        if (instance == null) {
            synchronized (CleanupScheduler.class) {
                if (instance == null) {
                    instance = new CleanupScheduler();
                }
            }
        }
        return instance;
    }
}
