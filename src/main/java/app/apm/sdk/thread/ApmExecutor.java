package app.apm.sdk.thread;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * The APM's own background thread for its start-up work.
 */
public final class ApmExecutor {
    private static volatile ApmExecutor instance;

    public final ExecutorService executor = Executors.newSingleThreadExecutor(r -> new Thread(r, "apm-executor"));

    private ApmExecutor() {
    }

    public static ApmExecutor getInstance() {
        if (instance == null) {
            synchronized (ApmExecutor.class) {
                if (instance == null) {
                    instance = new ApmExecutor();
                }
            }
        }
        return instance;
    }
}
