package app.executor

import java.util.concurrent.ExecutorService

/**
 * executor exposes the backing service. taskName is only a label and may be ignored.
 */
interface TaskExecutor {
    val executor: ExecutorService
    fun runNamed(taskName: String, command: Runnable)

    /** Runs command under the label tag; same as runNamed. */
    fun execute(tag: String, command: Runnable) {
        runNamed(tag, command)
    }
}
