/*
 * Wraps another Runnable and, when run, checks that it is non-null, throwing if not, then runs it
 * on the calling thread.
 */
package app.launch;

import kotlin.jvm.internal.Intrinsics;

public final class TaskRunnable implements Runnable {
    public final Runnable task;
    public TaskRunnable(Runnable task) {
        this.task = task;
    }

    @Override
    public final void run() {
        Runnable task = this.task;
        Intrinsics.checkNotNullParameter(task, "$task");
        task.run();
    }
}
