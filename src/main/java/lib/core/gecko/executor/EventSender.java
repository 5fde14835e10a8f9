package lib.core.gecko.executor;

import java.util.concurrent.ThreadFactory;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Thread factory of a config's single-thread event executor: threads are named
 * "gecko-event-N" and do not keep the process alive.
 */
public final class EventSender implements ThreadFactory {

    private static final AtomicInteger COUNT = new AtomicInteger(1);

    /** The holder of the shared network executor this config's events belong with. */
    public final AppLogListener owner;

    public EventSender(AppLogListener owner) {
        this.owner = owner;
    }

    @Override
    public Thread newThread(Runnable r) {
        Thread thread = new Thread(r, "gecko-event-" + COUNT.getAndIncrement());
        thread.setDaemon(true);
        return thread;
    }
}
