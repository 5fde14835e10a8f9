/*
 * Maps URIs to dismiss listeners, held either strongly or in a WeakCache, and calls the matching
 * listener's onDismiss.
 */
package valbera.resource.dismiss

import android.net.Uri
import j.g.n.g.weak.WeakCache

object ResourceDismisser {

    val listeners = WeakCache<Uri, DismissListener>()

    val listenersByUri = mutableMapOf<Uri, DismissListener>()

    @Synchronized
    fun remove(uri: Uri) {
        listenersByUri.remove(uri)
        listeners.expungeStaleEntries()
        listeners.map.remove(uri)
    }


    interface DismissListener {
        fun onDismiss()
    }

    fun dismiss(uri: Uri) {
        // A strongly held listener wins over the weak cache; onDismiss runs after the lock is
        // released.
        val listener = synchronized(this) { listenersByUri[uri] ?: listeners.get(uri) }
        listener?.onDismiss()
    }
}
