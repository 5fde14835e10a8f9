/*
 * Receives the foreground and background transitions that ActivityLifecycleObserver sends to
 * ForegroundTracker.listeners.
 */
package app.room.events

interface ForegroundListener {

    fun onForeground()

    fun onBackground()
}
