/*
 * Forwards conversation creation, update and deletion alike to the KickOutHandler's
 * onConversationUpdate, so the handler receives one callback whatever kind of change happened.
 */
package app.room.intro

import app.im.listener.ConversationListener
import com.bytedance.android.pi.im.model.PiConversation
import com.bytedance.android.pi.room.room.KickOutHandler

/**
 * 会话变化时交给KickOutHandler处理
 */
class KickOutConversationListener(val handler: KickOutHandler) : ConversationListener() {

    override fun onConversationCreated(piConversation: PiConversation) {
        handler.onConversationUpdate(piConversation)
    }

    override fun onConversationUpdated(piConversation: PiConversation) {
        handler.onConversationUpdate(piConversation)
    }

    override fun onConversationDeleted(piConversation: PiConversation) {
        handler.onConversationUpdate(piConversation)
    }

}
