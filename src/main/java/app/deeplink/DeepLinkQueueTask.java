/*
 * Drives deep-link work through DeepLinkManager's pending queue: before initialization the task
 * parks itself in that queue; afterwards each run either runs one queued task or, when the queue
 * is empty, asks the SDK to check the scheme.
 */
package app.deeplink;

import com.bytedance.android.pi.log.PiLog;
import com.bytedance.ug.sdk.deeplink.DeepLinkApi;

import java.util.concurrent.LinkedBlockingQueue;

public final class DeepLinkQueueTask implements Runnable {

    public static final DeepLinkQueueTask INSTANCE = new DeepLinkQueueTask();

    @Override
    public final void run() {
        if (DeepLinkManager.initialized) {
            LinkedBlockingQueue<Runnable> pendingTasks = DeepLinkManager.pendingTasks;
            if (pendingTasks.isEmpty()) {
                DeepLinkApi.checkScheme();
                PiLog.w("ZLinkUtil", "DeepLinkApi.checkScheme");
            } else {
                // Only one queued task is taken per run, and checkScheme is skipped in that run;
                // for example, two runs with [A, INSTANCE] queued first run A, then run INSTANCE,
                // which itself sees an empty queue and calls checkScheme.
                Runnable poll = pendingTasks.poll();
                if (poll != null) {
                    poll.run();
                }
            }
        } else {
            // Not initialized yet: queue this task with the pending ones.
            DeepLinkManager.pendingTasks.add(INSTANCE);
        }
    }
}
