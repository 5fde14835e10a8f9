package app.hook;

import java.util.concurrent.ThreadPoolExecutor;

/**
 * Supplies the executor that hooked-service work runs on.
 */
public abstract class ExecutorProvider {
    public abstract ThreadPoolExecutor getExecutor();
}
