package app.download.watchdog;

import android.util.SparseArray;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Future;

import app.download.sdk.engine.core.runner.DownloadRunnable;

/**
 * The runners that DownloadExecutor has handed to a pool, by download id. Every access holds the
 * TaskManager class lock (DownloadExecutor takes it).
 */
public class TaskManager {
    public final SparseArray<DownloadRunnable> tasks = new SparseArray<>();
    /** Puts since the last cleanUp; DownloadExecutor cleans up every 500. */
    public int putCount;

    /** Drops the runners that have finished: not running and their pool task done. */
    public void cleanUp() {
        List<Integer> finished = new ArrayList<>();
        for (int i = 0; i < tasks.size(); i++) {
            DownloadRunnable runnable = tasks.valueAt(i);
            if (runnable == null) {
                finished.add(tasks.keyAt(i));
                continue;
            }
            Future future = runnable.future;
            if (!runnable.alive.get() && future != null && future.isDone()) {
                finished.add(tasks.keyAt(i));
            }
        }
        for (Integer id : finished) {
            tasks.remove(id);
        }
    }

    /**
     * A runner that is being removed must not start later: its pool task is cancelled if it is
     * still queued (a running one is stopped by its own cancel/pause).
     */
    public void releaseTask(DownloadRunnable runnable) {
        if (runnable == null) {
            return;
        }
        Future future = runnable.future;
        if (future != null && !future.isDone() && !runnable.alive.get()) {
            future.cancel(false);
        }
    }
}
