package game.viewmodel.tasks

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch

class GameViewModel : ViewModel() {

    val pendingTasks = mutableListOf<PendingTask>()

    var initialized = false

    /**
     * Launches every queued task whose scope is still active, then clears the queue.
     */
    fun onGameInitialized() {
        viewModelScope.launch {
            pendingTasks.forEach {
                // Tasks whose scope was already cancelled are skipped, yet still removed by the
                // clear below.
                if (it.scope.isActive) {
                    // Runs under the task's own scope, not viewModelScope.
                    it.scope.launch { it.task() }
                }
            }
            pendingTasks.clear()
        }
    }

}
