/*
 * Shared mutable slot for an ExecutorService; it stays null until something assigns it.
 */
package monitor.executor

import java.util.concurrent.ExecutorService

object ExecutorHolder {
    var executor: ExecutorService? = null
}
