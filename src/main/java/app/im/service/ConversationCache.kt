/*
 * Keeps one process-wide, copy-on-write list of RoomListener handlers.
 */
package app.im.service

import java.util.concurrent.CopyOnWriteArrayList

object ConversationCache {

    val handlers: CopyOnWriteArrayList<RoomListener> = CopyOnWriteArrayList<RoomListener>()
}
