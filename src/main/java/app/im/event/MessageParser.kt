/*
 * Turns IM messages into PartyMessage models and list item type codes. parseMessageContent picks a
 * model class by msgType and deserializes the content JSON through parseJsonContent, which returns
 * null on failure. getMessageTypeCode and isSupportedMessage decide whether and how a message is
 * listed, and both are gated by CommonUtils.shouldShowChatMessage.
 */
package app.im.event

import app.download.progress.GsonConverter
import app.party.message.PartyMessage
import app.im.message.hint.ActivityBindMessage
import app.im.message.hint.ActivityCardMessage
import app.im.message.hint.ActivityStartMessage
import app.im.message.hint.GroupCardMessage
import app.im.message.hint.GroupSystemMessage
import app.im.message.hint.MemberMessage
import app.im.message.hint.MikeOpenMessage
import app.im.message.hint.NoticeMessage
import app.im.message.hint.TextMessage
import app.im.message.hint.UnknownVisibleMessage
import app.im.message.hint.UserCardMessage
import app.im.model.Message2
import app.hybrid.monitor.util.CommonUtils
import com.bytedance.android.pi.im.model.msg.RawMessageContent
import java.lang.reflect.Type

object MessageParser {

/**
 * Returns null for a null message or empty content before any dispatch. Type 6002 wraps the raw
 * string without parsing. Unlisted types yield UnknownVisibleMessage only when the message should
 * be shown, and null otherwise.
 */
fun parseMessageContent(message: Message2?): PartyMessage? {
    if (message == null || message.content.isNullOrEmpty()) return null
    return when (message.msgType) {
        6001 -> parseJsonContent(message.content, MemberMessage::class.java)
        6002 -> RawMessageContent(message.content)
        10001 -> parseJsonContent(message.content, TextMessage::class.java)
        2001 ->
            parseJsonContent(message.content, GroupSystemMessage::class.java)

        2002 ->
            parseJsonContent(message.content, ActivityCardMessage::class.java)

        2003 ->
            parseJsonContent(message.content, UserCardMessage::class.java)

        2004 ->
            parseJsonContent(message.content, GroupCardMessage::class.java)

        2006 ->
            parseJsonContent(message.content, NoticeMessage::class.java)

        2007 ->
            parseJsonContent(message.content, ActivityBindMessage::class.java)

        2008 ->
            parseJsonContent(message.content, ActivityStartMessage::class.java)

        2009 ->
            parseJsonContent(message.content, MikeOpenMessage::class.java)
        // This is the hint package's PartyMessage class, not the app.party.message.PartyMessage
        // return type.
        2010 ->
            parseJsonContent(message.content, app.im.message.hint.PartyMessage::class.java)
        else -> if (CommonUtils.shouldShowChatMessage(message)) UnknownVisibleMessage() else null
    }
}

// Maps a shown message to its list item type; -1 for messages that are not shown.
fun getMessageTypeCode(message: Message2?): Int {
    if (message == null || !CommonUtils.shouldShowChatMessage(message)) return -1
    return when (message.msgType) {
        // Self and other senders get distinct codes. Type 2006 reuses the text codes, so a notice
        // from another user gets code 2.
        10001 -> if (message.isSelf) {
            1
        } else {
            2
        }
        2001 -> 0
        2003 -> if (message.isSelf) {
            3
        } else {
            4
        }
        2004 -> if (message.isSelf) {
            5
        } else {
            6
        }
        2002 -> if (message.isSelf) {
            7
        } else {
            8
        }
        2006 -> if (message.isSelf) {
            1
        } else {
            2
        }
        // Every other shown type, including 6001, 2007, 2008 and 2009, falls to 10.
        2010 -> 9
        else -> 10
    }
}

/**
 * True exactly when the message passes shouldShowChatMessage, because every shown type maps to a
 * code of 0 or more.
 */
fun isSupportedMessage(message: Message2?): Boolean {
    return getMessageTypeCode(message) != -1
}

/**
 * The cast to Type selects Gson's Type overload. Malformed text or a mismatched JSON shape is
 * caught and logged, and the function returns null.
 */
fun parseJsonContent(json: String, typeOfT: Class<*>): PartyMessage? {
    return try {
        GsonConverter.gson.fromJson<PartyMessage>(json, typeOfT as Type)
    } catch (e: Exception) {
        IMLog.logErrorWithThrowable("Message", "parse error", e)
        null
    }
}
}
