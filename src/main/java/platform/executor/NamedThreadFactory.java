/*
 * Creates non-daemon pool threads named with a prefix plus a running number. Each thread drops to
 * background priority when it starts and hands any throwable from its work to the given handler.
 */
package platform.executor;

import app.hybrid.monitor.util.CommonUtils;

import java.util.concurrent.ThreadFactory;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * An {@link java.util.concurrent.ThreadFactory} returns threads with names
 *
 */
public final class NamedThreadFactory implements ThreadFactory {

    /**
     * Shared by all threads from one factory, giving "platform-io-thread-1", then "-2", and so on.
     * It is atomic, so concurrent pool growth never reuses a number.
     */
    public final AtomicInteger threadNumber = new AtomicInteger(1);

    public final ThreadGroup threadGroup;

    public final String namePrefix;

    /**
     * Creates a new {@code NamedThreadFactory} whose threads are named with the given pool name
     * followed by "-thread-" and a running number.
     */
    public NamedThreadFactory(String threadPoolName, final ThreadExceptionHandler exceptionHandler) {
        this.exceptionHandler = exceptionHandler;
        SecurityManager securityManager = System.getSecurityManager();
        threadGroup = (securityManager != null) ? securityManager.getThreadGroup() : Thread
                .currentThread().getThreadGroup();
        namePrefix = CommonUtils.concatStrings(threadPoolName, "-thread-");
    }

    /**
     * @see java.util.concurrent.ThreadFactory#newThread(Runnable)
     */
    @Override
    public Thread newThread(Runnable target) {
        // A stack size of 0 lets the platform choose.
        Thread thread = new Thread(threadGroup, target, namePrefix + threadNumber.getAndIncrement(), 0) {
            @Override
            public void run() {
                // setThreadPriority without a thread id changes the calling thread, so it must run
                // inside run on the new thread.
                android.os.Process.setThreadPriority(android.os.Process.THREAD_PRIORITY_BACKGROUND);
                if (exceptionHandler != null) {
                    try {
                        super.run();
                    } catch (Throwable t) {
                        // Catching here keeps the throwable away from the thread's
                        // uncaught-exception handler. The thread still ends afterwards.
                        exceptionHandler.handleException(t);
                    }
                } else {
                    super.run();
                }
            }
        };

        // New threads inherit daemon status from the thread that creates them, so this resets it.
        if (thread.isDaemon()) {
            thread.setDaemon(false);
        }

        return thread;
    }

    public final ThreadExceptionHandler exceptionHandler;

}
