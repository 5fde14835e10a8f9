/*
 * Runs a single routing thread that drains the immediate queue and decides where each ApiRunnable
 * goes. IMMEDIATE tasks are handed straight to PoolTask.execute. Every other priority is put on
 * the delayed queue after a 1 s what-0 message is armed on the task's handler, which makes
 * ApiRunnable.handleMsg call ensureApiThreads unless a worker cancels it first. The thread ends
 * only when it is interrupted while blocked with quit already true.
 */
package account.dispatch;

import android.os.Process;

import com.bytedance.common.utility.Logger;

import app.hybrid.monitor.util.CommonUtils;
import j.g.n.g.executor.PoolTask;

import java.util.concurrent.BlockingQueue;

public class ApiLocalDispatcher extends Thread {
    public final BlockingQueue<ApiTask> delayedQueue;
    public final BlockingQueue<ApiTask> immediateQueue;
    public volatile boolean quit = false;

    public ApiLocalDispatcher(BlockingQueue<ApiTask> immediateQueue, BlockingQueue<ApiTask> delayedQueue) {
        super("ApiLocalDispatcher-Thread");
        this.immediateQueue = immediateQueue;
        this.delayedQueue = delayedQueue;
    }

	@Override
    public void run() {
        ApiTask take;
        ApiRunnable apiRunnable;
        Process.setThreadPriority(Process.THREAD_PRIORITY_BACKGROUND);
        while (true) {
            try {
                take = this.immediateQueue.take();
            } catch (InterruptedException unused) {
                if (this.quit) {
                    return;
                }
                continue;
            }
            apiRunnable = null;
            // A null or non-ApiRunnable item is taken from the queue and dropped.
            if (take != null && (take instanceof ApiRunnable)) {
                apiRunnable = (ApiRunnable) take;
            }
            if (apiRunnable != null) {
                String name = Thread.currentThread().getName();
                String str = apiRunnable.name;
                try {
                    // Cancelled tasks are skipped before renaming, so no name needs restoring.
                    if (apiRunnable.cancelled.get()) {
                        continue;
                    }
                    if (!CommonUtils.isEmptyString(str) && !CommonUtils.isEmptyString(name)) {
                        StringBuilder sb = new StringBuilder();
                        sb.append("ApiLocalDispatcher");
                        sb.append('-');
                        sb.append(str);
                        Thread.currentThread().setName(sb.toString());
                    }
                    if (Logger.debug()) {
                        this.immediateQueue.size();
                        this.delayedQueue.size();
                    }
                    if (apiRunnable.priority == ApiTask.Priority.IMMEDIATE) {
                        PoolTask.execute(apiRunnable);
                    } else {
                        // Clearing first keeps at most one pending check per task, even if the
                        // same task passes through here twice.
                        apiRunnable.handler.removeMessages(0);
                        apiRunnable.handler.sendEmptyMessageDelayed(0, 1000L);
                        this.delayedQueue.add(apiRunnable);
                    }
                } catch (Throwable unused2) {
                }
                // Restores the thread's own name whether or not routing threw.
                if (!CommonUtils.isEmptyString(str) && !CommonUtils.isEmptyString(name)) {
                    Thread.currentThread().setName(name);
                }
            }
        }
    }
}
