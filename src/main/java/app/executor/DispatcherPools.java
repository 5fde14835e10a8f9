/*
 * Builds four shared task executors: two backed by kotlinx coroutine dispatchers and two wrapping
 * ThreadPools executors. It then points the framework-wide CPU, download and default ThreadPools
 * executors at the IO pool. Both steps run in static initializers, so the redirection takes effect
 * the first time any field of this class is read.
 */
package app.executor;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.ExecutorService;

import j.g.n.g.executor.ThreadPools;
import kotlinx.coroutines.Dispatchers;

public class DispatcherPools {
    public static final TaskExecutor mainPool = new CoroutineExecutorService(Dispatchers.getMain());
    public static final TaskExecutor ioPool = new CoroutineExecutorService(Dispatchers.getIO());
    public static final TaskExecutor serialPool = new WrappedTaskExecutor(ThreadPools.SERIAL_EXECUTOR);
    public static final TaskExecutor backgroundPool = new WrappedTaskExecutor(ThreadPools.BACKGROUND_EXECUTOR);
    static {
        new Handler(Looper.getMainLooper());
    }

    // Route the shared framework executors through the pools above
    static {
        // Static initializers run in source order, so ioPool is already set here; the cast throws
        // ClassCastException during class initialization if the object behind ioPool is not an
        // ExecutorService.
        ThreadPools.CPU_EXECUTOR = (ExecutorService) ioPool;
        ThreadPools.DOWNLOAD_EXECUTOR = (ExecutorService) ioPool;
        ThreadPools.DEFAULT_EXECUTOR = (ExecutorService) ioPool;
    }

}
