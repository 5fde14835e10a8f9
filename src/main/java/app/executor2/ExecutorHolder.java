/*
 * Exposes ExecutorPools.defaultExecutor through two static fields, each read once when this class
 * initializes, so both hold the pool set at that moment; run does nothing.
 */
package app.executor2;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.atomic.AtomicInteger;

public class ExecutorHolder implements Runnable {
    public static ExecutorService executor = ExecutorPools.defaultExecutor;
    public static ExecutorService executorAlias = ExecutorPools.defaultExecutor;

    static {
        new AtomicInteger();
    }

    @Override
    public void run() {
    }
}
