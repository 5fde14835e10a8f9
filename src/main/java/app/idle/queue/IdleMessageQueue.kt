/*
 * Runs queued tasks one at a time while a looper's message queue is idle; INSTANCE serves the main
 * looper.
 */
package app.idle.queue

import android.os.Build
import android.os.Handler
import android.os.Looper
import android.os.MessageQueue
import java.util.concurrent.ConcurrentLinkedQueue

/**
 * 用来执行在 loop.queue 空闲时执行一些任务
 */
class IdleMessageQueue(looper: Looper):MessageQueue.IdleHandler{
    companion object{
        val INSTANCE= IdleMessageQueue(Looper.getMainLooper())
    }

    val tasks = ConcurrentLinkedQueue<() -> Unit>()
    val messageQueue: MessageQueue = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) looper.queue else Looper.myQueue()
    private val handler = Handler(looper)

    fun drainTasks():Boolean{
        var hasTask = false
        val task = tasks.poll()
        if(task != null){
            hasTask = true
            try {
                // Exceptions from a task are swallowed so later tasks still run.
                task()
            }catch (ignore:Exception){}
        }
        hasTask = hasTask && tasks.isNotEmpty()
        // With tasks left, an idle queue on API 23+ runs the next task at once; otherwise
        // PreloadTask is posted, and returning true keeps this idle handler registered while tasks
        // remain.
        return if(hasTask && Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && messageQueue.isIdle()){
            drainTasks()
        }else{
            if(hasTask){
                handler.post(PreloadTask.INSTANCE)
            }
            hasTask
        }
    }

    override fun queueIdle(): Boolean {
        return drainTasks()
    }
}
