/*
 * Holds a process-wide executor service, which is null until a caller assigns it.
 */
package im.search.provider

import java.util.concurrent.ExecutorService

object ExecutorHolder {
    var executor: ExecutorService? = null
}
