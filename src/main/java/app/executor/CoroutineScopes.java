/*
 * Wraps the executors of the main and IO pools from DispatcherPools as RxJava schedulers, so Rx
 * work runs on the same threads as those pools.
 */
package app.executor;

import io.reactivex.Scheduler;
import io.reactivex.schedulers.Schedulers;

public class CoroutineScopes {
    public static final Scheduler mainScope = Schedulers.from(DispatcherPools.mainPool.getExecutor());
    public static final Scheduler ioScope = Schedulers.from(DispatcherPools.ioPool.getExecutor());

    static {
        Schedulers.from(DispatcherPools.serialPool.getExecutor());
    }
}
