/*
 * Moves buffered records out of an ExceptionQueue into ExceptionReporter.saveException, but only
 * once ApmDelegate.f_2.OooO00o.OooO0o0 is true; otherwise they stay queued.
 */
package app.log.exception;

import com.bytedance.apm.internal.ApmDelegate;

import java.util.LinkedList;

public class ExceptionQueueDrainTask implements Runnable {
    public final ExceptionQueue queue;

    public ExceptionQueueDrainTask(ExceptionQueue queue) {
        this.queue = queue;
    }

    @Override
    public void run() {
        try {
            if (ApmDelegate.f_2.OooO00o.OooO0o0) {
                //保存异常信息
                LinkedList<NameValuePair> localRecords = new LinkedList<>();
                // Copy and clear happen under the same lock saveException uses, so no record slips
                // in between the two steps, and the slower saves run outside the lock.
                synchronized (queue.records) {
                    localRecords.addAll(queue.records);
                    queue.records.clear();
                }
                while (!localRecords.isEmpty()) {
                    NameValuePair record = localRecords.poll();
                    if (record != null) {
                        ExceptionReporter.getInstance().saveException(record.name, record.value, null, false);
                    }
                }
            }
        } catch (Throwable thr) {
        }

    }
}
