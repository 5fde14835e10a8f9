/*
 * Pairs a message with an earlier message time.
 */
package app.party.message

import app.im.model.Message2

data class MessageInfo(
    @JvmField val message: Message2,
    val beforeMsgTime: Long
)
