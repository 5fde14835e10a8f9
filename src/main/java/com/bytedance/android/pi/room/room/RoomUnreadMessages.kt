package com.bytedance.android.pi.room.room

import app.core.locator.PluginManager
import app.im.RoomService
import app.im.service.ConversationService
import com.bytedance.android.pi.room.model.RoomInfo

/** Whether the room's IM conversation holds unread messages (its unread count is above zero). */
val RoomInfo.hasUnreadMessages: Boolean
    get() {
        // Null while the IM room service is not registered yet.
        val owner: ConversationService? = PluginManager.getApi(RoomService::class.java).getRoomOwner()
        val conversation = owner?.getConversation(imRoomInfo.conversationShortId)
        return (conversation?.unreadCount ?: 0L) > 0L
    }
