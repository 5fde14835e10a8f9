/*
 * Worker variant of ApiDispatcher that switches every message code from 0 to 1. Picking up a task
 * therefore cancels the task's what-1 check (ensureDownloadThreads). After 2 s idle it calls
 * cleanupDownloadThreads instead of cleanupApiThreads.
 */
package account.dispatch;

import android.os.Message;

import java.util.concurrent.BlockingQueue;

public class ApiRetryDispatcher extends ApiDispatcher {

    public ApiRetryDispatcher(BlockingQueue<ApiTask> queue, String name, String suffix) {
        super(queue, name, suffix);
    }

    @Override
    public void cancelTimeout(ApiRunnable apiRunnable) {
        if (apiRunnable != null) {
            apiRunnable.handler.removeMessages(1);
        }
    }

    @Override
    public void cancelIdleCheck() {
        // Must stay paired with scheduleIdleCheck and handleMsg on code 1; otherwise the idle
        // message would never be cancelled or handled.
        this.handler.removeMessages(1);
    }

    @Override
    public void scheduleIdleCheck() {
        cancelIdleCheck();
        this.handler.sendEmptyMessageDelayed(1, 2000L);
    }

    @Override
    public void handleMsg(Message msg) {
        if (msg != null) {
            try {
                if (msg.what == 1) {
                    ApiDispatcher.callbacks.cleanupDownloadThreads();
                }
            } catch (Throwable unused) {
            }
        }
    }
}
