package app.error

import java.util.concurrent.ConcurrentHashMap

/**
 * Tables that turn a request error into a numeric code for reporting.
 */
object ErrorHelpers {
    /**
     * Exception simple name -> (message fragment -> code). Filled by the first error handler that
     * finds it empty.
     */
    val codeByError: MutableMap<String, Map<String, Int>> = ConcurrentHashMap()
}
