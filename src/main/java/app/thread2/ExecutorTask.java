/*
 * Wraps a Runnable so it can run on a shared executor, taken lazily from
 * ThreadPools.DEFAULT_EXECUTOR on the first execute call.
 */
package app.thread2;

import j.g.n.g.executor.ThreadPools;

import java.util.concurrent.ExecutorService;

/* 线程池执行 */
public class ExecutorTask implements Runnable {

    public static volatile ExecutorService sExecutor;
    public Runnable task = null;

    public ExecutorTask() { }

    public ExecutorTask(Runnable task) {
        this.task = task;
    }

    public void execute() {

        // Double-checked locking on the volatile field sets the executor once, even with
        // concurrent first calls.
        if (sExecutor == null) {
            synchronized (ExecutorTask.class) {
                if (sExecutor == null) {
                    sExecutor = ThreadPools.DEFAULT_EXECUTOR;
                }
            }
        }

        sExecutor.execute(this);
    }

    @Override
    public void run() {
        Runnable runnable = this.task;
        // A task-less instance, from the no-argument constructor, runs as a no-op.
        if (runnable != null) {
            runnable.run();
        }
    }
}
