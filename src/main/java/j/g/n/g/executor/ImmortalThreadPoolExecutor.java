/*
 * Thread pool whose shutdown and shutdownNow do nothing, so once built it keeps accepting and
 * running tasks for the life of the process. The six-argument constructor defaults rejection to
 * the shared abort handler, which throws RejectedExecutionException.
 */
package j.g.n.g.executor;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.RejectedExecutionHandler;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public class ImmortalThreadPoolExecutor extends ThreadPoolExecutor {

    public static final RejectedExecutionHandler ABORT_POLICY = new AbortPolicy();

    public ImmortalThreadPoolExecutor(int corePoolSize, int maximumPoolSize, long timeout, TimeUnit unit, BlockingQueue<Runnable> workQueue, ThreadFactory threadFactory, RejectedExecutionHandler handler) {
        super(corePoolSize, maximumPoolSize, timeout, unit, workQueue, threadFactory, handler);
    }

    public ImmortalThreadPoolExecutor(int corePoolSize, int maximumPoolSize, long timeout, TimeUnit unit, BlockingQueue<Runnable> workQueue, ThreadFactory threadFactory) {
        super(corePoolSize, maximumPoolSize, timeout, unit, workQueue, threadFactory, ABORT_POLICY);
    }

    @Override
    public void shutdown() {
    }

    /**
     * Returns a fresh empty list without draining the queue or interrupting workers.
     */
    @Override
    public List<Runnable> shutdownNow() {
        return new ArrayList<>();
    }
}
