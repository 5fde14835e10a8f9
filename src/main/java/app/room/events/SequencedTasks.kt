/*
 * Holds the state that SequencedTasksPause shares across calls: the suspend-task queue, the
 * running job and the delay flag.
 */
package app.room.events

import kotlinx.coroutines.Job
import java.util.LinkedList

class SequencedTasks {
    var delaying = false
    var currentJob: Job? = null
    /**
     * The head task stays queued while it runs, so a non-empty queue means draining is already
     * underway.
     */
    var taskQueue: LinkedList<suspend () -> Unit> = LinkedList()
}
