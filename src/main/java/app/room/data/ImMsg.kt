/*
 * Holds one chat message: its id, the sender's uid and the text.
 */
package app.room.data

data class ImMsg(val msgId: Long, val senderUid: Long, val msg: CharSequence)
