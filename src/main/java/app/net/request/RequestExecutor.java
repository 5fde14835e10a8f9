/*
 * Runs Runnables on a shared cached thread pool while limiting how many run at once. submit wraps
 * each task in a TaskWrapper and either starts it, recording it in runningTasks, or parks it in
 * waitingTasks; when a wrapper finishes it removes itself and starts the oldest waiting task. Both
 * deques are changed only while holding the RequestExecutor class lock.
 */
package app.net.request;

import java.util.ArrayDeque;
import java.util.Deque;
import java.util.Iterator;
import java.util.concurrent.Future;
import java.util.concurrent.SynchronousQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public class RequestExecutor {
    public static volatile ThreadPoolExecutor executor;
    public static Deque<TaskWrapper> waitingTasks = new ArrayDeque();
    public static Deque<TaskWrapper> runningTasks = new ArrayDeque();

    // At most 64 tasks run at once; further tasks wait until a running one finishes
    public static synchronized Future submit(Runnable task) {
        Future<?> submit;
        synchronized (RequestExecutor.class) {
            if (executor == null) {
                getExecutor();
            }
            if (executor == null) {
                getExecutor();
            }
            executor.getPoolSize();
            TaskWrapper taskWrapper = new TaskWrapper(task);
            if (runningTasks.size() >= 64) {
                waitingTasks.add(taskWrapper);
                // A queued task gets a null Future, so callers cannot wait on or cancel it.
                submit = null;
            } else {
                runningTasks.add(taskWrapper);
                submit = executor.submit(taskWrapper);
            }
        }
        return submit;
    }

    public static class TaskWrapper implements Runnable {
        public Runnable task;

        public TaskWrapper(Runnable task) {
            this.task = task;
        }

        @Override
        public void run() {
            // The slot is released after task.run() returns or throws.
            try {
                this.task.run();
            } finally {
                ThreadPoolExecutor executor = RequestExecutor.executor;
                synchronized (RequestExecutor.class) {
                    RequestExecutor.runningTasks.remove(this);
                    // Only the head is started, so each freed slot goes to one waiting task in
                    // first-in, first-out order.
                    if (RequestExecutor.waitingTasks.size() > 0) {
                        Iterator<TaskWrapper> iterator = RequestExecutor.waitingTasks.iterator();
                        if (iterator.hasNext()) {
                            TaskWrapper wrapper = iterator.next();
                            iterator.remove();
                            RequestExecutor.runningTasks.add(wrapper);
                            RequestExecutor.executor.execute(wrapper);
                        }
                    }
                }
            }
        }
    }

    public static ThreadPoolExecutor getExecutor() {
        if (executor == null) {
            synchronized (RequestExecutor.class) {
                if (executor == null) {
                    // Zero core threads, no practical maximum and a SynchronousQueue: each task
                    // gets an idle thread or a new one, idle threads exit after 60 seconds, and
                    // the 64-task cap in submit is what bounds the thread count.
                    executor = new ThreadPoolExecutor(0, Integer.MAX_VALUE, 60L, TimeUnit.SECONDS, new SynchronousQueue());
                }
            }
        }
        return executor;
    }
}
