// Stand-in for the clean-up executor of the Gecko resource client (app.sdk.gecko here, not served
// by any registry): one background thread that removes old package versions in turn.
package app.sdk.gecko.utils;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class CleanupExecutor {
    /** The shared executor; callers create it on first use under the class lock. */
    public static volatile CleanupExecutor instance;

    public final ExecutorService executor = Executors.newSingleThreadExecutor(runnable -> {
        Thread thread = new Thread(runnable, "gecko-cleanup");
        thread.setDaemon(true);
        return thread;
    });
}
