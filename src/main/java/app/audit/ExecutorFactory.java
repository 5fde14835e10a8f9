/*
 * Lazily creates one single-thread pool and stores it in the shared ExecutorRegistry, so every
 * caller receives the same instance.
 */
package app.audit;

import app.hook.ExecutorProvider;

import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

/**
 * Provides the single-thread executor kept in {@link ExecutorRegistry}.
 */
public class ExecutorFactory extends ExecutorProvider {

    public ExecutorFactory(SystemServiceHooker outer) {
    }

    @Override
    public ThreadPoolExecutor getExecutor() {
        ExecutorRegistry registry = ExecutorRegistry.getInstance();
        // Locking the registry singleton makes check-then-create atomic, so two concurrent first
        // callers cannot build two pools. Other writers of singleExecutor must lock the same
        // object to keep this.
        synchronized (registry) {
            ThreadPoolExecutor executor = registry.singleExecutor;
            if (executor == null) {
                // With core and max both 1 and an unbounded queue, tasks run one at a time in
                // submission order and extra tasks wait. The 60 s keep-alive applies only to
                // threads above core.
                executor = new ThreadPoolExecutor(1, 1, 60, TimeUnit.SECONDS, new LinkedBlockingQueue<Runnable>());
                registry.singleExecutor = executor;
            }
            return executor;
        }
    }
}
