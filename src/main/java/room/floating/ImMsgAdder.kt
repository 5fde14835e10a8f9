/*
 * Appends each IM message from the session's flow that isNewMsg accepts to the adapter and scrolls
 * the list to it; messages arriving while no adapter is set are dropped.
 */
package room.floating

class ImMsgAdder(private val room: FloatingRoom) {
    suspend fun run() {
        room.session.sessionJobCollector.msgFlow.collect { msg ->
            room.imMsgAdapter?.let { adapter ->
                if (room.session.sessionJobCollector.isNewMsg(msg.msgId)) {
                    adapter.messages.add(msg)
                    adapter.notifyItemInserted(adapter.messages.size - 1)
                    room.binding.recyclerView.scrollToPosition(adapter.itemCount - 1)
                }
            }
        }
    }
}
