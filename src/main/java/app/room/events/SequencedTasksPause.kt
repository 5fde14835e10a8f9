package app.room.events

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

class SequencedTasksPause internal constructor(
    private val tasks: SequencedTasks,
    private val millis: Long
) {

    suspend fun pause() {
        // The pause is queued like any task, so tasks queued after it wait for the delay.
        // A non-empty queue means an earlier call is already running its head task.
        val draining = tasks.taskQueue.isNotEmpty()
        tasks.taskQueue.add {
            tasks.delaying = true
            delay(millis)
            tasks.delaying = false
        }
        if (draining) return
        // 依次在主线程执行队列中的任务
        while (tasks.taskQueue.isNotEmpty()) {
            // The head is removed only after its job finishes, so it stays queued while running.
            val task = tasks.taskQueue.first
            // Main.immediate starts the task at once if already on the main thread.
            val job = GlobalScope.launch(context = Dispatchers.Main.immediate) {
                task.invoke()
            }
            tasks.currentJob = job
            job.join()
            tasks.currentJob = null
            tasks.taskQueue.removeFirst()
        }
    }
}
