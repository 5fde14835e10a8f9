/*
 * Runnable wrapper that submits itself to one of two replaceable static executors, chosen by the
 * serial flag; run delegates to the held runnable, if one is set.
 */
package j.g.n.g.executor;

import com.bytedance.common.utility.Logger;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.atomic.AtomicInteger;

public class PoolTask implements Runnable {
    public static ExecutorService executor = ThreadPools.DEFAULT_EXECUTOR;
    /**
     * Starts as the same instance as executor, so serial and non-serial tasks share one pool until
     * either field is reassigned.
     */
    public static ExecutorService fallbackExecutor = executor;
    public final boolean serial;


    static {
        new AtomicInteger();
    }

    public PoolTask() {
        this.serial = false;
    }

    public PoolTask(Runnable runnable, boolean serial) {
        this.runnable = runnable;
        this.serial = serial;
    }

    public PoolTask(String name) {
        this.serial = false;
    }

    public static void execute(Runnable command) {
        if (command != null) {
            executor.submit(command);
        }
    }

    public Runnable runnable;

    public void submit() {
        Runnable task = this;
        // When Logger.debug() is true the task is wrapped so any Exception it throws is caught and
        // discarded; Errors still propagate.
        if (Logger.debug()) {
            task = new Runnable() {
                @Override
                public void run() {
                    try {
                        PoolTask.this.run();
                    } catch (Exception e) {
                    }
                }
            };
        }

        if (serial) {
            fallbackExecutor.submit(task);
        } else {
            executor.submit(task);
        }
    }

    @Override
    public void run() {
        if (this.runnable != null)
            this.runnable.run();
    }

}
