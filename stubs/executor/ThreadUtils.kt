// Stand-in for the thread helper of the maker's resource loader SDK (not served by any registry):
// runs the loader's report and fetch work on its IO pool.
package executor

import java.util.concurrent.Callable
import java.util.concurrent.Executor
import java.util.concurrent.Executors

object ThreadUtils {
    @JvmStatic
    val ioExecutor: Executor = Executors.newCachedThreadPool { r -> Thread(r, "loader-io").apply { isDaemon = true } }

    @JvmStatic
    fun execute(task: Runnable, executor: Executor) = executor.execute(task)

    @JvmStatic
    fun execute(task: Callable<*>, executor: Executor) = executor.execute { task.call() }
}
