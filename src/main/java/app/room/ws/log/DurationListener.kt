/*
 * Callback that receives a key together with the duration measured for it.
 */
package app.room.ws.log

interface DurationListener {
    fun onDuration(key: String, duration: Long)
}
