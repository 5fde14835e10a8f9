/*
 * Holds the shared maps of pending start times and per-key listeners. Registering the same key
 * again replaces its listener.
 */
package app.room.ws.log

object DurationTracker {

    // Start time in milliseconds, by key.
    @JvmField
    val durationStarts = HashMap<String, Long>()
    @JvmField
    val listeners = HashMap<String, DurationListener>()

    @JvmStatic
    fun registerListener(key: String, trackListener: DurationListener) {
        listeners[key] = trackListener
    }

}
