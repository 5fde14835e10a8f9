package com.bytedance.android.pi.room.room

import app.core.locator.PluginManager
import app.im.RoomService
import com.bytedance.android.pi.room.model.RoomInfo

/** Whether the room's IM conversation holds unread messages (its unread count is above zero). */
val RoomInfo.hasUnreadMessages: Boolean
    get() {
        val conversation = PluginManager.getApi(RoomService::class.java).getRoomOwner()
                .getConversation(imRoomInfo.conversationShortId)
        return (conversation?.unreadCount ?: 0L) > 0L
    }
