/*
 * Process-wide ChangeListener set that uses copy-on-write storage, so listeners can be added or
 * removed while a broadcast iterates.
 */
package app.party.cache

import java.util.concurrent.CopyOnWriteArraySet

object ListenerRegistry {
    @JvmField
    val listeners = CopyOnWriteArraySet<ChangeListener>()

    @JvmStatic
    fun notifyListeners(state: Boolean) {
        listeners.forEach {
            it.onStateChanged(state)
        }
    }
}
