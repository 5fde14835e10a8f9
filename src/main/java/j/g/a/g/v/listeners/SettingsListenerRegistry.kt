/*
 * Keeps a global set of visibility listeners and tells each one when visibility is toggled.
 */
package j.g.a.g.v.listeners

import app.profile.impl.VisibilityListener
import java.util.concurrent.CopyOnWriteArraySet

object SettingsListenerRegistry {

    @JvmField
    val listeners = CopyOnWriteArraySet<VisibilityListener>()

    @JvmStatic
    fun notifyListeners(isVisible: Boolean){
        // Iteration runs over a snapshot of the copy-on-write set, so listeners may be added or
        // removed while the loop is running.
        listeners.forEach { listener -> listener.onToggle(isVisible) }
    }
}
