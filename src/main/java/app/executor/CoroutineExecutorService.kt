package app.executor

import app.hybrid.monitor.util.CommonUtils
import java.util.Collections
import java.util.concurrent.AbstractExecutorService
import java.util.concurrent.ExecutorService
import java.util.concurrent.TimeUnit
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.CoroutineStart
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.launch

/**
 * All tasks share one scope on the given dispatcher. The executor property returns this same
 * instance.
 */
class CoroutineExecutorService(dispatcher: CoroutineDispatcher) : AbstractExecutorService(), TaskExecutor {
    private val scope: CoroutineScope

    init {
        // A supervisor job, so one failed task does not cancel the scope and drop every later task.
        this.scope = CoroutineScope(dispatcher + SupervisorJob())
    }

    // Each task runs in its own lazily created job, started right away
    private fun launchTask(taskName: String, command: Runnable, flags: Int) {
        val launch = scope.launch(start = CoroutineStart.LAZY) {
            try {
                command.run()
            } catch (t: Throwable) {
                // The original failure is kept as the cause, and taskName goes into the message.
                throw Exception(CommonUtils.appendTwoStrings(CommonUtils.newBuilderWithText("task ["), taskName, "] failed"), t)
            }
        }
        launch.start()
    }

    override val executor: ExecutorService
        get() = this

    override fun runNamed(taskName: String, command: Runnable) {
        // Named and unnamed submissions take the same path.
        launchTask(taskName, command, 4)
    }

    override fun execute(command: Runnable) {
        launchTask("no-name", command, 4)
    }

    // No-op: this executor has no lifecycle of its own
    override fun shutdown() {
    }

    /**
     * No tasks are ever reported as pending. The returned list is immutable.
     */
    override fun shutdownNow(): MutableList<Runnable> {
        return Collections.emptyList()
    }

    override fun isShutdown(): Boolean {
        return false
    }

    override fun isTerminated(): Boolean {
        return false
    }

    /**
     * Returns false at once without waiting, since the service never terminates.
     */
    override fun awaitTermination(timeout: Long, unit: TimeUnit): Boolean {
        return false
    }
}
