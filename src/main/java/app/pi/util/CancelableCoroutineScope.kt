/*
 * Wraps a given CoroutineContext as a scope that can be cancelled directly, and adds
 * launchSchedule to run a block now and then repeatedly.
 */
package app.pi.util

import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.cancel
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

class CancelableCoroutineScope(private val context: CoroutineContext) :
    CoroutineScope {
    override val coroutineContext: CoroutineContext
        get() = context

    /**
     * Cancels the Job in the context, which ends every coroutine launched here.
     */
    fun cancel() {
        context.cancel();
    }
}

/**
 * 启动一个协程，立即执行一次后按间隔重复执行
 * @param block 运行体
 * @param duration 每次执行之间的间隔
 */
fun CoroutineScope.launchSchedule(
    block: suspend CoroutineScope.() -> Unit,
    duration: Long
) = launch {
    block.invoke(this)
    // Ends only by cancellation; duration counts from the end of one run, e.g. a 200 ms block with
    // 1000 ms starts every 1200 ms.
    while (true) {
        delay(duration)
        block.invoke(this)
    }
}
