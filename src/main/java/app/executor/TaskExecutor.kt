package app.executor

import java.util.concurrent.ExecutorService

/**
 * executor exposes the backing service. taskName is only a label and may be ignored.
 */
interface TaskExecutor {
    val executor: ExecutorService
    fun runNamed(taskName: String, command: Runnable)
}
