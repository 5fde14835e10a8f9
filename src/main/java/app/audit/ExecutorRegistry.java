/*
 * One static instance holds shared executors as mutable public fields. getInstance is
 * synchronized, but the fields themselves are not guarded here.
 */
package app.audit;

import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ThreadPoolExecutor;

public class ExecutorRegistry {
    
    public static ExecutorRegistry INSTANCE = new ExecutorRegistry();

    public ThreadPoolExecutor singleExecutor;
    public ThreadPoolExecutor workExecutor;
    public ScheduledExecutorService scheduler;

    public static synchronized ExecutorRegistry getInstance() {
        return INSTANCE;
    }
}
