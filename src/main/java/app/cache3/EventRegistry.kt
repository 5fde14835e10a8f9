/*
 * Keeps one process-wide, thread-safe queue of LogItem entries, exposed as a LogHook.
 */
package app.cache3

import app.log.model.LogHook
import app.log.model.LogItem
import java.util.concurrent.ConcurrentLinkedQueue

object EventRegistry : LogHook {
    @JvmField
    val listeners = ConcurrentLinkedQueue<LogItem>()
}
