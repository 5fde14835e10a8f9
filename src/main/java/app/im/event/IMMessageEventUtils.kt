/*
 * Builds analytics events for IM messages as flat JSON objects and sends them with
 * AppLogNewUtils.onEventV3. Each put helper adds one group of fields to a shared JSONObject:
 * message type and card details, room and sender role, and display mode. reportMessage reads the
 * current room on the calling thread; it and reportSendMessage then run sendReport in a
 * GlobalScope coroutine. The onlooker variant assembles its event directly, with no receiver id or
 * extra fields.
 */
package app.im.event

import app.core.locator.PluginManager
import app.core.mapper.toPiIMMessage
import app.hybrid.monitor.util.CommonUtils
import app.identity.api.RoomService
import app.chatroom.fragment.ChatRoomFragment
import app.party.message.Defaults
import app.party.message.PartyMessage
import app.im.message.hint.ActivityCardMessage
import app.im.message.hint.GroupCardMessage
import app.im.message.hint.UserCardMessage
import app.im.model.Message2
import app.im.service.ConversationServiceImpl
import com.bytedance.android.pi.im.model.PiConversation
import com.bytedance.android.pi.im.model.PiIMMessage
import com.bytedance.android.pi.room.model.RoomInfo
import com.ss.android.common.lib.AppLogNewUtils
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

import org.json.JSONObject

internal object IMMessageEventUtils {
    /**
     * Adds the conversation and room ids, the room type name and the activity fields, then the
     * sender's role. In single chats, friendship 2 gives friend and anything else, null included,
     * gives stranger. In other rooms, member types 1 to 4 map to onlooker, room_user, room_manager
     * and room_owner, and any other value maps to unknown.
     */
    fun putRoomInfo(json: JSONObject, roomInfo: RoomInfo) {

        json.put("pi_conversation_short_id", roomInfo.imRoomId)
        json.put("pi_room_id", roomInfo.metaInfo.roomId)
        json.put("pi_room_type", getRoomTypeName(roomInfo))
        putActivityInfo(json, roomInfo)

        // room type 1 = single chat
        if (roomInfo.metaInfo.roomType == 1) {
            when (roomInfo.otherUserINfo?.userInfo?.friendship) {
                2 -> json.put("pi_user_type_sent", "friend")
                else -> json.put("pi_user_type_sent", "stranger")
            }
        } else {
            when (roomInfo.myMemberType) {
                1 -> json.put("pi_user_type_sent", "onlooker")
                2 -> json.put("pi_user_type_sent", "room_user")
                3 -> json.put("pi_user_type_sent", "room_manager")
                4 -> json.put("pi_user_type_sent", "room_owner")
                else -> json.put("pi_user_type_sent", "unknown")

            }
        }
    }

    /**
     * Maps the numeric message type to a label. The three card types (2003 profile, 2002 activity,
     * 2004 room) also store pi_im_message_info as a serialized JSON string rather than a nested
     * object. The card id is added only when content is the matching card class, so null content
     * gives only the card type. Sender and message ids are always added.
     */
    fun putMessageInfo(json: JSONObject, userId: Long, messageId: Long, messageType: Int, content: PartyMessage?) {
        when (messageType) {
            10001 -> json.put("pi_im_message_type", "normal")
            2003 -> {
                json.put("pi_im_message_type", "card")
                val cardJson = JSONObject()
                cardJson.put("pi_im_card_type", "profile_card")
                if (content is UserCardMessage) {
                    cardJson.put("pi_im_card_id", content.userId)
                }

                json.put("pi_im_message_info", cardJson.toString())
            }
            2002 -> {
                json.put("pi_im_message_type", "card")
                val cardJson = JSONObject()
                cardJson.put("pi_im_card_type", "activity_card")
                if (content is ActivityCardMessage) {
                    // A missing party meta or id is written as an empty string rather than left
                    // out.
                    cardJson.put("pi_im_card_id", content.cardData?.partyMeta?.id ?: "")
                }

                json.put("pi_im_message_info", cardJson.toString())
            }
            2004 -> {
                json.put("pi_im_message_type", "card")
                val cardJson = JSONObject()
                cardJson.put("pi_im_card_type", "room_card")
                if (content is GroupCardMessage) {
                    cardJson.put("pi_im_card_id", content.imRoomId)
                }

                json.put("pi_im_message_info", cardJson.toString())
            }
            else -> {
                json.put("pi_im_message_type", "unknown")
            }
        }
        json.put("pi_user_id_sent", userId)
        json.put("pi_im_message_id", messageId)
    }

    /**
     * For example, -1 becomes concise_mode, and 0 or any other unlisted value becomes none.
     */
    fun putChatShowType(json: JSONObject, chatShowType: Int) {
        val chatShowTypeStr = when (chatShowType) {
            1 -> "floating_layer"
            2 -> "full"
            -1 -> "concise_mode"
            else -> "none"
        }
        json.put("pi_im_show_type", chatShowTypeStr)
    }

    fun reportMessageClick(message: Message2) {
        // When no conversation is found the receiver id is -1, which sendReport leaves out of the
        // event; the drag state is read at click time.
        val conversation = ConversationServiceImpl.getConversation(message.conversationShortId)

        val json = JSONObject()
        json.put("click_area", "default")

        reportMessage(
            eventKey = "pi_im_message_click",
            message = message,
            receiveUserId = conversation?.singleChatUid ?: -1,
            chatShowType = ChatRoomFragment.dragState,
            extJson = json
        )
    }

    fun reportMessage(
        eventKey: String,
        message: Message2,
        receiveUserId: Long,
        chatShowType: Int,
        extJson: JSONObject?
    ) {
        // The room is read on the calling thread, while the message conversion and the event
        // assembly run later in the coroutine.
        val roomService = PluginManager.getApi(RoomService::class.java)
        val roomInfo = roomService.getCurrentRoom()
        GlobalScope.launch {
            sendReport(eventKey, message.toPiIMMessage(), receiveUserId, roomInfo, chatShowType, extJson)
        }
    }

    fun sendReport(
        eventKey: String,
        piMessage: PiIMMessage,
        receiveUserId: Long,
        roomInfo: RoomInfo?,
        chatShowType: Int,
        extJson: JSONObject?
    ) {
        val json = JSONObject()
        putMessageInfo(
            json,
            piMessage.senderUid,
            piMessage.messageId,
            piMessage.messageType,
            piMessage.messageContent
        )

        val conversationShortId = piMessage.conversationShortId
        // With room info, putRoomInfo writes pi_conversation_short_id from the room, so the
        // message's own short id is used only when no room is given.
        if (roomInfo != null) {
            putRoomInfo(json, roomInfo)
        } else {
            json.put("pi_conversation_short_id", conversationShortId)
        }
        // Negative ids, such as the -1 passed when no single-chat user is known, mean there is no
        // receiver.
        if (receiveUserId >= 0) {
            json.put("pi_user_id_received", receiveUserId)
        }
        putChatShowType(json, chatShowType)

        // Extra fields are merged last, so a caller key that matches one set above, such as
        // pi_im_show_type, replaces the computed value.
        if (extJson != null) {
            val allKeys = extJson.keys()
            allKeys?.let {
                while (it.hasNext()) {
                    val key = it.next()
                    json.put(key, extJson[key])
                }
            }
        }
        AppLogNewUtils.onEventV3(eventKey, json)
        IMLog.logInfo("IMEventUtils", "reportMessage $eventKey")
    }

    fun reportSendMessage(
        piMessage: PiIMMessage,
        piConversation: PiConversation?,
        roomInfo: RoomInfo?,
        chatShowType: Int
    ) {
        GlobalScope.launch {
            sendReport("pi_im_message_send", piMessage, piConversation?.singleChatUid ?: -1, roomInfo, chatShowType, null)
        }
    }

    fun reportSendMessageOnlooker(messageId: Long, messageType: Int, roomInfo: RoomInfo, chatShowType: Int) {
        GlobalScope.launch {
            val json = JSONObject()

            // Defaults.INVALID_ID is sent as the sender id and content is null, so card events
            // carry only the card type.
            putMessageInfo(json, Defaults.INVALID_ID, messageId, messageType, null)
            putRoomInfo(json, roomInfo)
            putChatShowType(json, chatShowType)
            AppLogNewUtils.onEventV3("pi_im_message_send", json)
            IMLog.logInfo("IMEventUtils", "reportSendMessageOnlooker pi_im_message_send")
        }
    }


}
