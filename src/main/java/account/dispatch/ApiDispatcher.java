/*
 * Runs a background worker thread that takes ApiTask items from a shared blocking queue and runs
 * each ApiRunnable in turn, renaming itself after the task while it runs. Taking a task cancels
 * two main-looper messages with code 0: the task's own pending check and this dispatcher's idle
 * check. After a run that does not throw, the idle check is re-armed for 2 s; if nothing is taken
 * in that time, handleMsg asks RequestDispatcher to clean up API threads. quit sets a flag and
 * interrupts the blocking take so the loop can return.
 */
package account.dispatch;

import android.os.Looper;
import android.os.Message;
import android.os.Process;
import android.text.TextUtils;

import com.bytedance.common.utility.collection.WeakHandler;

import app.hybrid.monitor.util.CommonUtils;

import java.util.concurrent.BlockingQueue;
import java.util.concurrent.atomic.AtomicInteger;

public class ApiDispatcher extends Thread implements WeakHandler.IHandler {
    public static RequestDispatcher callbacks = RequestDispatcher.getInstance();
    /**
     * Volatile because quit() and readers of running sit on other threads than the loop that
     * writes them.
     */
    public volatile boolean quit;
    public volatile boolean running;
    public final BlockingQueue<ApiTask> queue;
    public WeakHandler handler;

    static {
        new AtomicInteger();
    }

    public ApiDispatcher(BlockingQueue<ApiTask> queue, String name, String suffix) {
        super(TextUtils.isEmpty(name) ? "ApiDispatcher-Thread" : name);
        this.quit = false;
        this.running = false;
        // Bound to the main looper, so handleMsg and the cleanup call run on the main thread, not
        // on this worker.
        this.handler = new WeakHandler(Looper.getMainLooper(), this);
        this.queue = queue;
    }

    public void cancelTimeout(ApiRunnable apiRunnable) {
        if (apiRunnable != null) {
            apiRunnable.handler.removeMessages(0);
        }
    }

    public void cancelIdleCheck() {
        this.handler.removeMessages(0);
    }

    public void quit() {
        this.quit = true;
        interrupt();
    }

    public void scheduleIdleCheck() {
        cancelIdleCheck();
        this.handler.sendEmptyMessageDelayed(0, 2000L);
    }

    @Override
    public void handleMsg(Message msg) {
        if (msg != null) {
            try {
                if (msg.what == 0) {
                    callbacks.cleanupApiThreads();
                }
            } catch (Throwable unused) {
            }
        }
    }

    @Override
    public void run() {
        Process.setThreadPriority(Process.THREAD_PRIORITY_BACKGROUND);
        while (true) {
            ApiTask take;
            try {
                do {
                    take = this.queue.take();
                    // A new task means the worker is busy again, so any pending idle cleanup is
                    // dropped.
                    cancelIdleCheck();
                } while (take == null);
            } catch (InterruptedException unused) {
                // An interrupt without quit set is ignored and the worker goes back to waiting.
                if (this.quit) {
                    return;
                }
                continue;
            }
            // Tasks that are not ApiRunnable are taken from the queue and dropped.
            if (take instanceof ApiRunnable) {
                ApiRunnable apiRunnable = (ApiRunnable) take;
                String name = null;
                String name2 = null;
                try {
                    this.running = true;
                    // Removes the task's pending what-0 message, so ensureApiThreads is not
                    // triggered for a task that a worker has already picked up.
                    cancelTimeout(apiRunnable);
                    if (apiRunnable.cancelled.get()) {
                        this.running = false;
                        continue;
                    }
                    name2 = Thread.currentThread().getName();
                    name = apiRunnable.name;
                    // Renames only when both names are non-empty; name2 keeps the old name for the
                    // restore after the run.
                    if (!CommonUtils.isEmptyString(name) && !CommonUtils.isEmptyString(name2)) {
                        Thread.currentThread().setName(name);
                    }
                    apiRunnable.run();
                    // Reached only if run() returns normally; a thrown Throwable is swallowed and
                    // skips re-arming the idle check.
                    scheduleIdleCheck();
                } catch (Throwable th) {
                }
                this.running = false;
                // Restore the worker's own name once it was replaced by the task's
                if (!CommonUtils.isEmptyString(name) && !CommonUtils.isEmptyString(name2)) {
                    Thread.currentThread().setName(name2);
                }
            }
        }
    }
}
