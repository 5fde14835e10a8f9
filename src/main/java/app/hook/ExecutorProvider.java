package app.hook;

import java.util.concurrent.ThreadPoolExecutor;

/**
 * Supplies the executor that hooked-service work runs on.
 */
public abstract class ExecutorProvider {
    /**
     * The provider the keep-alive services hand their work to: the audit ExecutorFactory, whose
     * single-thread executor lives in ExecutorRegistry.
     */
    public static volatile ExecutorProvider instance = new app.audit.ExecutorFactory(null);

    public abstract ThreadPoolExecutor getExecutor();
}
