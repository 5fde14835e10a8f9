/*
 * Holds a suspending task and the coroutine scope it is later launched in; GameViewModel skips the
 * task if that scope is no longer active.
 */
package game.viewmodel.tasks

import kotlinx.coroutines.CoroutineScope

class PendingTask(
    val scope: CoroutineScope,
    val task: suspend () -> Unit
)
