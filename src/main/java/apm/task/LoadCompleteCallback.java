package apm.task;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * The APM background queue: work posted here runs in order on one daemon thread, off the
 * caller's thread.
 */
public class LoadCompleteCallback {

    public static final LoadCompleteCallback instance = new LoadCompleteCallback();

    private final ExecutorService executor = Executors.newSingleThreadExecutor(runnable -> {
        Thread thread = new Thread(runnable, "apm-task");
        thread.setDaemon(true);
        return thread;
    });

    private LoadCompleteCallback() {
    }

    public void post(Runnable runnable) {
        executor.execute(runnable);
    }
}
