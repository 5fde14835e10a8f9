/*
 * Supplies the thread pool for network work. Its threads come from NamedThreadFactory, which names
 * each one with a shared prefix plus a counter and makes it non-daemon at normal priority.
 */
package app.request;

import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

public class ExecutorHolder {
    /**
     * The LinkedBlockingQueue is unbounded, so the pool stays at its 3 core threads. Extra threads
     * start only when the queue refuses a task, and it never does.
     */
    public final ThreadPoolExecutor executor = new ThreadPoolExecutor(3, 5, 60L, TimeUnit.SECONDS, new LinkedBlockingQueue(), new NamedThreadFactory());

    public static class NamedThreadFactory implements ThreadFactory {
        public final AtomicInteger threadCounter = new AtomicInteger(1);
        public final String namePrefix;
        public final ThreadGroup threadGroup;

        public NamedThreadFactory() {
            SecurityManager s = System.getSecurityManager();
            // Uses the security manager's thread group if one is installed, otherwise the current
            // thread's group.
            this.threadGroup = s != null ? s.getThreadGroup() : Thread.currentThread().getThreadGroup();
            this.namePrefix = "live-strategy-network-";
        }

        @Override
        public Thread newThread(Runnable runnable) {
            // The counter starts at 1, so threads are named with suffixes -1, -2 and so on. A
            // stack size of 0 leaves the choice to the VM.
            Thread thread = new Thread(this.threadGroup, runnable, this.namePrefix + this.threadCounter.getAndIncrement(), 0L);
            // New threads inherit daemon status and priority from the creating thread, so both are
            // reset here.
            if (thread.isDaemon()) {
                thread.setDaemon(false);
            }
            if (thread.getPriority() != Thread.NORM_PRIORITY) {
                thread.setPriority(Thread.NORM_PRIORITY);
            }
            return thread;
        }
    }
}
