/*
 * Holds one chat message and its optional ext string map, from which three visibility checks are
 * read. None of the checks change state.
 */
package com.bytedance.android.pi.im.model

import androidx.annotation.Keep
import app.party.message.Defaults
import app.party.message.PartyMessage
import java.io.Serializable

@Keep
data class PiIMMessage(val conversationShortId: Long,
                       val messageId: Long,
                       val messageIdStr: String,
                       val senderUid: Long,
                       val createAt: Long,
                       val messageType: Int,
                       val messageContent: PartyMessage?) : Serializable {
    var ext: MutableMap<String, String>? = null
    var messageStatus = 5
    var isVisibleChatMessage = true

    fun isPreviewVisibleMessage(): Boolean {
        if (senderUid != Defaults.INVALID_ID) {
            // With a valid sender, this is true only when messageType is 10001 and ext does not
            // map pi:onlookers_visible to "true". For example, type 1 gives false.
            return !(messageType != 10001 || (ext != null && ext!!["pi:onlookers_visible"] == "true"))
        }

        return true
    }

    fun isSelfVisibleMessage(): Boolean {
        return ext?.get("pi:visible") != null
    }

    fun isVisibleMessage(): Boolean {
        // This is false only when both keys map to "true". A null ext gives true.
        return !(ext?.get("pi:do_not_show_chat") == "true" && ext?.get("pi:is_command_msg") == "true")
    }
}
