/*
 * Declares two callbacks: onEvent receives an event name with JSON data, and reportError receives
 * a message, a throwable and a mutable string map.
 */
package app.stats.api

import org.json.JSONObject

public interface StatsReporter {
    fun onEvent(eventName: String, data: JSONObject)

    /**
     * 本SDK相关异常时的调用
     */
    fun reportError(msg: String, e: Throwable, reportExtra: MutableMap<String, String>)
}
