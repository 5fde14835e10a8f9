/*
 * Adapts a plain ExecutorService to TaskExecutor; the task name is dropped and each command goes
 * straight to the wrapped executor.
 */
package app.executor

import java.util.concurrent.ExecutorService

class WrappedTaskExecutor(override val executor: ExecutorService) : TaskExecutor {
    override fun runNamed(taskName: String, command: Runnable) {
        executor.execute(command)
    }
}
