/*
 * For each id on the session's uidEvents flow, removes the last adapter message with that id;
 * unknown ids and a missing adapter are ignored.
 */
package room.floating

class ImMsgRemover(private val room: FloatingRoom) {
    suspend fun run() {
        room.session.sessionJobCollector.uidEvents.collect { msgId ->
            room.imMsgAdapter?.run {
                messages.indexOfLast { it.msgId == msgId }.takeIf { it >= 0 }?.let {
                    messages.removeAt(it)
                    notifyItemRemoved(it)
                }
            }
        }
    }
}
