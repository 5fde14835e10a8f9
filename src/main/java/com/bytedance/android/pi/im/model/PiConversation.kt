package com.bytedance.android.pi.im.model

import androidx.annotation.Keep
import java.io.Serializable

/**
 * The app's view of one IM conversation (a single chat or a group/room chat), copied out of the IM
 * SDK's conversation so lists and events can hold it. Everything here is Serializable, so a
 * SearchMessageResult holding it can be passed in a Bundle.
 */
@Keep
data class PiConversation(
    var conversationId: String = "",
    var conversationShortId: Long = 0,
    var conversationType: Int = 0,
    var chatType: Int = -1,
    var conversationName: String? = null,
    var conversationIcon: String? = null,
    var updateTime: Long = 0,
    var unreadCount: Long = 0,
    var isMute: Boolean = false,
    var isMember: Boolean = false,
    var isSingleChat: Boolean = false,
    /**
     * The other user of a single chat; 0 for a group.
     */
    var singleChatUid: Long = 0,
    /**
     * The newest message, or the matched one for a search hit; null when there is none.
     */
    var lastMessage: PiIMMessage? = null
) : Serializable
