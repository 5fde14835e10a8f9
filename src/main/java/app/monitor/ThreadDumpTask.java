/*
 * Reports a thread-count event by building a JSON report through AppContext.buildReport and
 * posting it on the EventBus singleton as an FpsDropReport tagged "thread". One branch first
 * enumerates the thread group and adds a comma-joined list of thread names. The one-element
 * threadCounts array is shared with the caller, and that branch overwrites its slot with the
 * enumerated count.
 */
package app.monitor;

import android.text.TextUtils;

import media.sdk.monitor.report.dispatch.EventBus;
import media.sdk.monitor.report.event.FpsDropReport;

import org.json.JSONObject;

public final class ThreadDumpTask implements Runnable {
    public final boolean enabled;
    public final int[] threadCounts;
    public final String reason;
    public final int threadLimit;
    public final ThreadGroup threadGroup;

    public ThreadDumpTask(boolean enabled, int[] threadCounts, String reason, int threadLimit, ThreadGroup threadGroup) {
        this.enabled = enabled;
        this.threadCounts = threadCounts;
        this.reason = reason;
        this.threadLimit = threadLimit;
        this.threadGroup = threadGroup;
    }

    @Override
    public void run() {
        // Thread names are only collected when the count reaches the limit and dumping is on.
        if (enabled || threadCounts[0] < AppContext.threadLimit || !AppContext.dumpEnabled) {
            try {
                JSONObject json = AppContext.buildReport(reason, threadLimit, threadCounts[0], null);
                FpsDropReport event = new FpsDropReport("thread", "", false, null, null, json);
                EventBus.getInstance().post(event);
            } catch (Exception ignored) {
            }
        } else {
            // The array is sized at 1.5 times the last count (40 gives 60) to leave room for
            // threads started since then, because enumerate stores only as many as fit.
            Thread[] threads = new Thread[threadCounts[0] + threadCounts[0] / 2];
            threadCounts[0] = this.threadGroup.enumerate(threads);
            StringBuilder sb = new StringBuilder();

            for(int i = 0; i < threadCounts[0]; ++i) {
                String name = threads[i].getName();
                if (!TextUtils.isEmpty(name)) {
                    sb.append(name).append(",");
                }
            }

            try {
                JSONObject json = AppContext.buildReport(reason, threadLimit, threadCounts[0], sb.toString());
                FpsDropReport event = new FpsDropReport("thread", "", false, null, null, json);
                EventBus.getInstance().post(event);
            } catch (Throwable ignored) {
            }
        }

    }
}
