package app.browser.webview.support.cleanup;

import java.lang.ref.PhantomReference;
import java.lang.ref.Reference;
import java.lang.ref.ReferenceQueue;
import java.util.Collections;
import java.util.IdentityHashMap;
import java.util.Set;

/**
 * Runs a release task (e.g. freeing a native handle) once the object it watches has been garbage
 * collected. The task must not hold the watched object, or it is never collected.
 */
public final class NativeReleaser extends PhantomReference<Object> {
    private static final ReferenceQueue<Object> QUEUE = new ReferenceQueue<>();
    /** Keeps the releasers reachable until their task ran. */
    private static final Set<NativeReleaser> PENDING =
            Collections.synchronizedSet(Collections.newSetFromMap(new IdentityHashMap<>()));

    static {
        Thread thread = new Thread(NativeReleaser::drain, "native-releaser");
        thread.setDaemon(true);
        thread.start();
    }

    private final Runnable task;

    public NativeReleaser(Object referent, Runnable task) {
        super(referent, QUEUE);
        this.task = task;
        PENDING.add(this);
    }

    private void release() {
        if (PENDING.remove(this)) {
            try {
                task.run();
            } catch (Throwable ignored) {
                // A failing release must not stop the releases after it.
            }
        }
    }

    private static void drain() {
        while (true) {
            try {
                Reference<?> reference = QUEUE.remove();
                if (reference instanceof NativeReleaser) {
                    ((NativeReleaser) reference).release();
                }
            } catch (InterruptedException ignored) {
                // Keep draining; the thread lives as long as the process.
            }
        }
    }
}
