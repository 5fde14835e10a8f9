/*
 * Holds the shared started-activity count and the listeners notified when it crosses zero; the
 * copy-on-write list lets listeners change during iteration.
 */
package app.room.events

import java.util.concurrent.CopyOnWriteArrayList

object ForegroundTracker {

    var activeCount = 0

    val listeners: MutableList<ForegroundListener> = CopyOnWriteArrayList()
}
