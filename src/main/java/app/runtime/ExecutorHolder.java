/*
 * Creates one shared cached thread pool when the class loads, exposed through a static field.
 */
package app.runtime;

import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

public class ExecutorHolder {

    public static Executor executor;

    static {
        executor = Executors.newCachedThreadPool();
        Executors.newSingleThreadScheduledExecutor();
    }

}
