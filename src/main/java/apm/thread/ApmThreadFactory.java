/*
 * Creates background-priority threads that wrap each task, so a start listener gets the thread id
 * before the task runs. Any Throwable the task throws is caught and reported rather than escaping
 * the thread. Every thread shares one name, built once from "APM_" and the constructor argument,
 * and the factory never starts the thread it returns.
 */
package apm.thread;

import android.os.Process;

import app.async.AsyncTaskManager;
import app.async.EventSink;
import app.hybrid.monitor.util.CommonUtils;

import java.util.concurrent.ThreadFactory;

public class ApmThreadFactory implements ThreadFactory {
    public final String tag = ApmThreadFactory.class.getSimpleName();
    public final String threadName;
    public EventSink errorListener;
    public ThreadStartListener threadListener;

    public ApmThreadFactory(String name) {
        this.threadName = CommonUtils.concatStrings("APM_", name);
    }

    @Override
    public Thread newThread(final Runnable task) {
        // The listener and sink fields are read when the thread runs, not when it is created, so
        // setting them after newThread still affects threads not yet started. A null task leaves
        // only the priority and listener steps.
        Thread thread = new Thread(new Runnable() {
            @Override
            public void run() {
                Process.setThreadPriority(Process.THREAD_PRIORITY_BACKGROUND);
                ThreadStartListener listener = ApmThreadFactory.this.threadListener;
                if (listener != null) {
                    listener.onThreadStart(Thread.currentThread().getId());
                }

                try {
                    if (task != null) {
                        task.run();
                    }
                } catch (Throwable e) {
                    // The error goes to the shared AsyncTaskManager first; the optional sink then
                    // gets this class's simple name and the message, which may be null.
                    AsyncTaskManager.InstanceHolder.INSTANCE.reportError(e, "APM_INNER_ERROR_async_task");
                    EventSink sink = ApmThreadFactory.this.errorListener;
                    if (sink != null) {
                        sink.reportCrash(ApmThreadFactory.this.tag, e.getMessage());
                    }
                }

            }
        }, this.threadName);
        return thread;
    }

    public interface ThreadStartListener {
        void onThreadStart(long threadId);
    }
}
