/*
 * Runs a full-text keyword search over the local search database and turns message hits into
 * conversation-level results for display. It first queries the contact index, parsing each row's
 * type, sub-type and highlight positions into ContactResult objects. It then queries the message
 * index the same way into MessageResult objects. Each message hit is matched to its conversation
 * through ConversationManager, and only conversations the user belongs to are kept, with the hit
 * installed as the conversation's lastMessage. Both cursors are closed by use blocks before this
 * conversion step, so it works only on in-memory lists.
 */
package app.im.service

import android.text.TextUtils
import app.core.mapper.toPiConversation
import app.im.model.ConversationManager
import app.msg.index.ConversationCoreWriter
import app.party.message.PartyMessage
import com.bytedance.android.pi.im.model.PiConversation
import com.bytedance.android.pi.im.model.PiIMMessage
import com.bytedance.android.pi.im.model.SearchMessageResult
import com.tencent.wcdb.Cursor
import im.search.db.ImSearchDatabase
import search.model.ContactMeta
import search.model.ContactMetaSubType
import search.model.ContactResult
import search.model.ContactType
import search.model.MessageMeta
import search.model.MessageResult

object MessageSearchRepository : MessageSearchApi {
    override suspend fun searchMessages(keyword: String): List<SearchMessageResult> {
        val searchResults = ArrayList<SearchMessageResult>()

        // Contacts are searched as well, although only message matches are returned
        val contactResults = ArrayList<ContactResult>()
        // The keyword goes in as a bound argument to simple_query, and the fifth column returns
        // the match's highlight positions; a null database instance gives a null cursor and skips
        // this loop.
        val contactCursor: Cursor? = ImSearchDatabase.getInstance()?.rawQuery(
            "select contact_meta.item_id, contact_meta.type, contact_meta.sub_type, contact_meta.content, simple_highlight_pos(contact_index, 0) as matched_pinyin from contact_meta inner join contact_index on contact_meta.id=contact_index.rowid where contact_index.content match simple_query(?)",
            arrayOf<Any>(keyword)
        )
        contactCursor?.use {
            while (contactCursor.moveToNext()) {
                val itemId = contactCursor.getString(0)
                val type = contactCursor.getInt(1)
                val subType = contactCursor.getInt(2)
                val content = contactCursor.getString(3)
                val posStr = contactCursor.getString(4)
                // first throws NoSuchElementException when no constant carries the stored value,
                // which aborts the whole search; the sub-type lookup below behaves the same way.
                val contactType = ContactType.values().first { it.value == type }
                val contactSubType = ContactMetaSubType.values().first { it.value == subType }
                val contactMeta = ContactMeta(itemId, contactType, contactSubType, content)
                // Positions come as "start,end;start,end;..."
                val keyWordsPos = ArrayList<Pair<Int, Int>>()
                // Pieces with fewer than two numbers, like the lone empty piece that an empty
                // string splits into, are skipped; "0,2;5,7" gives [(0,2),(5,7)], and a
                // non-numeric value makes toInt throw.
                for (pos in posStr.split(";")) {
                    val range = pos.split(",")
                    if (range.size >= 2) {
                        keyWordsPos.add(Pair(range[0].toInt(), range[1].toInt()))
                    }
                }
                var itemIdHead = ""
                var itemIdTail = ""
                // Only sub-type 1 ids are split: "abc-imsdk-42" gives head "abc" and tail "42",
                // any later segments are dropped, and an id without the separator leaves both
                // parts empty.
                if (subType == 1) {
                    val itemIdParts = itemId.split("-imsdk-")
                    if (itemIdParts.size >= 2) {
                        itemIdHead = itemIdParts[0]
                        itemIdTail = itemIdParts[1]
                    }
                }
                contactResults.add(ContactResult(contactMeta, keyWordsPos, itemIdHead, itemIdTail))
            }
        }

        val conId = ""
        val messageResults = ArrayList<MessageResult>()
        // With conId empty the query covers every conversation; a non-empty id adds a second bound
        // argument that limits hits to that conversation.
        val messageCursor: Cursor? = if (TextUtils.isEmpty(conId)) {
            ImSearchDatabase.getInstance()?.rawQuery(
                "select sender_id, conversation_id, message_id, message_type, create_time, message_meta.content, simple_highlight_pos(message_index, 0) as matched_pinyin from message_meta inner join message_index on message_meta.id=message_index.rowid  where message_index.content match simple_query(?) ",
                arrayOf<Any>(keyword)
            )
        } else {
            ImSearchDatabase.getInstance()?.rawQuery(
                "select sender_id, conversation_id, message_id, message_type, create_time, message_meta.content, simple_highlight_pos(message_index, 0) as matched_pinyin from message_meta inner join message_index on message_meta.id=message_index.rowid  where message_index.content match simple_query(?) and message_meta.conversation_id = ?",
                arrayOf<Any>(keyword, conId)
            )
        }
        messageCursor?.use {
            while (messageCursor.moveToNext()) {
                val senderId = messageCursor.getString(0)
                val conversationId = messageCursor.getString(1)
                val messageId = messageCursor.getString(2)
                val messageType = messageCursor.getInt(3)
                val createTime = messageCursor.getLong(4)
                val content = messageCursor.getString(5)
                val posStr = messageCursor.getString(6)
                val messageMeta = MessageMeta(senderId, conversationId, messageId, messageType, createTime, content)
                val keyWordsPos = ArrayList<Pair<Int, Int>>()
                for (pos in posStr.split(";")) {
                    val range = pos.split(",")
                    if (range.size >= 2) {
                        keyWordsPos.add(Pair(range[0].toInt(), range[1].toInt()))
                    }
                }
                messageResults.add(MessageResult(messageMeta, keyWordsPos))
            }
        }

        // A hit is kept only if its conversation is known locally and the user is still a member;
        // other hits are dropped without any error.
        for (it in messageResults) {
            val coreConversation =
                ConversationManager.getInstance().getConversation(it.message.conversation_id)
            val conversation: PiConversation? =
                coreConversation?.toPiConversation()
            if (conversation != null && conversation.isMember) {
                val coreMessage =
                    ConversationCoreWriter.getMessageByClientId(it.message.message_id)
                // The hit becomes lastMessage so the result shows it; a message not found by
                // client id gets server id -1, and a non-numeric sender id makes toLong throw.
                conversation.lastMessage = PiIMMessage(
                    conversation.conversationShortId,
                    coreMessage?.msgId ?: -1,
                    it.message.message_id,
                    it.message.sender_id.toLong(),
                    it.message.create_time,
                    it.message.msgType,
                    PartyMessage(it.message.content)
                )
                // One result is added per surviving hit, so a conversation with several matches
                // appears several times, each entry carrying that hit's highlight positions.
                searchResults.add(SearchMessageResult(conversation,it.keyWordsPos))
            }
        }
        return searchResults
    }
}
