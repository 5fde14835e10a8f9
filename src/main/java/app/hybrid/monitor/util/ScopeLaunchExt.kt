package app.hybrid.monitor.util

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

/**
 * Starts block in scope once delayMillis have passed; cancelling the returned job before then
 * skips it.
 */
fun launchInScope(scope: CoroutineScope, delayMillis: Long, block: suspend CoroutineScope.() -> Unit): Job {
    return scope.launch {
        delay(delayMillis)
        block()
    }
}
