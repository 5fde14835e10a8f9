/*
 * Fills the search database from IM data. syncConversation writes contact_meta rows for a
 * conversation's name and its members' names. syncConversations pages through each conversation's
 * messages, 100 at a time from the newest, and passes every page to saveMessageMeta.
 * saveMessageMeta upserts the messages that can be shown into message_meta and deletes the rows of
 * the rest, while syncPreviousPages keeps loading older pages until one comes back short. Every
 * public method throws when called on the main thread, so callers must run them on a worker
 * thread.
 */
package conversation.cleanup

import android.os.Looper
import android.text.TextUtils
import app.im.model.Conversation
import app.im.model.Message2
import app.im.model.MessageConfig
import app.msg.index.ImDatabaseDao
import im.sdk.core.app.msg.index.MsgIndexQuery
import im.sdk.core.app.msg.util.SPUtils
import im.session.base.ImContext
import im.search.provider.ProviderHolder
import im.search.db.ImSearchDatabase
import im.meta.dao.ContactMetaDao
import im.meta.dao.MessageMetaDao
import search.model.ContactMeta
import search.model.ContactMetaSubType
import search.model.ContactType
import search.model.MessageMeta

object ConversationMetaSync {

    /**
     * 更新单个会话元数据。
     * 单聊：备注名；群聊：名称，群成员名称
     */
    fun syncConversation(conversation: Conversation) {
        // Both the looper and the thread are compared with the main ones, and a RuntimeException
        // is thrown so that this database work never runs on the UI thread.
        if (Looper.getMainLooper() == Looper.myLooper() && Looper.getMainLooper().thread == Thread.currentThread()) {
            throw java.lang.RuntimeException("can not be call in main thread!")
        }
        if (conversation.isGroupChat) {
            val conversationMembers = ImDatabaseDao.getMemberList(conversation.conversationId)
            // 群名称
            ContactMetaDao.insertOrUpdate(ContactMeta(conversation.conversationId, ContactType.GROUP,
                    ContactMetaSubType.ConversationName, conversation.coreInfo.name))
            // 删除群成员+最新刷新
            ImSearchDatabase.getInstance()?.execSql("delete from contact_meta WHERE item_id like ? ",
                    arrayOf<Any>("${conversation.conversationId}-imsdk-%"))
            // The delete above removes every member row under the item_id prefix
            // "<conversationId>-imsdk-", so members who are no longer listed lose their rows, and
            // this list re-creates the current ones.
            val insertArr = ArrayList<ContactMeta>()
            // Members whose uid equals getCreatedTime() are skipped. The name is the member's
            // alias, or formatTime(uid) when the alias is null or empty, and item ids follow the
            // same "<conversationId>-imsdk-<uid>" form the delete matched.
            conversationMembers.filter { it.uid != ImContext.getInstance().client.getCreatedTime() }.forEach {
                insertArr.add(ContactMeta("${conversation.conversationId}-imsdk-${it.uid}",
                        ContactType.GROUP,
                        ContactMetaSubType.ConversationUserRemarkName,
                        if (!TextUtils.isEmpty(it.alias)) it.alias else ProviderHolder.provider!!.formatTime(it.uid)))
            }
            // A failure to begin the transaction is only printed and the inserts still run.
            // finishTransaction then gets true when every insert succeeded, or false if any of
            // them throws.
            try {
                ImSearchDatabase.getInstance()?.let { searchDatabase ->
                    try {
                        searchDatabase.getDatabase()?.beginTransaction()
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }
                }
                insertArr.forEach { ContactMetaDao.insertOrUpdate(it) }
                ImSearchDatabase.getInstance()?.finishTransaction("ContactMetaDao insertOrUpdate", true)
            } catch (e: Exception) {
                ImSearchDatabase.getInstance()?.finishTransaction("ContactMetaDao insertOrUpdate", false)
            }
        } else if (conversation.isSingleChat) {
            // 备注name
            ContactMetaDao.insertOrUpdate(ContactMeta(conversation.conversationId, ContactType.SINGLE_CHAT,
                    ContactMetaSubType.ConversationName, ProviderHolder.provider!!.formatTag(conversation)))
            // Single chats get no prefix delete, so existing member rows are updated in place by
            // insertOrUpdate, and their names come only from formatTime, never from an alias.
            conversation.memberIds.filter { it != ImContext.getInstance().client.getCreatedTime() }.forEach {
                ContactMetaDao.insertOrUpdate(ContactMeta("${conversation.conversationId}-imsdk-$it",
                        ContactType.SINGLE_CHAT, ContactMetaSubType.ConversationUserRemarkName, ProviderHolder.provider!!.formatTime(it)))
            }
        }
    }

    /**
     * 按每页100条分页保存各会话的消息元数据
     */
    fun syncConversations(conList: List<Conversation>) {
        if (Looper.getMainLooper() == Looper.myLooper() && Looper.getMainLooper().thread == Thread.currentThread()) {
            throw java.lang.RuntimeException("can not be call in main thread!")
        }
        conList.forEach { conversation ->
            val list = MsgIndexQuery.queryLatestMessages(conversation.conversationId, 100, null, Long.MAX_VALUE)
            // The first page holds up to 100 of the latest messages, with Long.MAX_VALUE as the
            // upper bound. It is saved before syncPreviousPages, so a conversation with fewer than
            // 100 messages is finished after this one call.
            saveMessageMeta(list)
            syncPreviousPages(conversation, list)
        }
    }

    /**
     * 上一页满100条时继续向前加载一页并保存
     */
    fun syncPreviousPages(conversation: Conversation, prePageList: List<Message2>) {
        if (Looper.getMainLooper() == Looper.myLooper() && Looper.getMainLooper().thread == Thread.currentThread()) {
            throw java.lang.RuntimeException("can not be call in main thread!")
        }
        // A page shorter than 100 means the start of history is reached. For example, 250 messages
        // give pages of 100, 100 and 50, and the page of 50 ends the recursion.
        if (prePageList.size < 100) {
            return
        }
        // The index of the page's last message is the anchor from which the next, older page is
        // queried.
        val index = prePageList.last().index
        // 起始索引取不小于 SPUtils 中记录索引的最小会话内索引，没有则为0
        val coversationFromIndex = MessageConfig.getInstance()
                .getStartIndex(conversation.conversationId, if (prePageList.isNotEmpty()) {
                    // This value is the smallest indexInConversationV2 in the page that is not
                    // below the SPUtils lastIndex. With indices 5, 12 and 20 and a lastIndex of
                    // 10, the fold gives 12. If every index is below lastIndex, the fold stays at
                    // Long.MAX_VALUE and 0 is passed to getStartIndex.
                    val lastIndex = SPUtils.get().lastIndex
                    prePageList.map { it.indexInConversationV2 }.filter { it >= lastIndex }
                            .fold(Long.MAX_VALUE) { minIndex, value -> Math.min(value, minIndex) }
                            .let { if (it == Long.MAX_VALUE) 0L else it }
                } else 0L)
        // Each page is saved before the size check, so a partial last page is still stored before
        // the recursion stops.
        val list = MsgIndexQuery.queryMessages(conversation.conversationId, index, coversationFromIndex, 100, null, null)
        saveMessageMeta(list)
        if (list.size < 100) {
            return
        }
        //继续以上次的索引加载
        syncPreviousPages(conversation, list)
    }

    /**
     * The formatted content decides each message's fate. A message that is recalled or deleted,
     * that has a non-zero svr status, or whose formatContent result is empty has its existing
     * message_meta row deleted; every other message is queued for an upsert.
     */
    fun saveMessageMeta(msgList: List<Message2>) {
        if (Looper.getMainLooper() == Looper.myLooper() && Looper.getMainLooper().thread == Thread.currentThread()) {
            throw java.lang.RuntimeException("can not be call in main thread!")
        }
        val arr = ArrayList<MessageMeta>()
        msgList.forEach {
            val formattedContent = if (!it.isRecalled && it.getSvrStatus() == 0 && !it.isDeleted) ProviderHolder.provider!!.formatContent(it) else ""
            if (!TextUtils.isEmpty(formattedContent)) {
                arr.add(MessageMeta(it.sender.toString(), it.conversationId, it.uuid, it.msgType, it.createdAt, formattedContent))
            } else {
                //不能展示的消息不用保存，而且还需要删除老数据
                ImSearchDatabase.getInstance()?.execSql("delete from message_meta WHERE message_id=?", arrayOf<Any>(it.uuid))
            }
        }
        try {
            ImSearchDatabase.getInstance()?.let { searchDatabase ->
                try {
                    searchDatabase.getDatabase()?.beginTransaction()
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }
            // The deletes above run before beginTransaction, so only these upserts are grouped in
            // the transaction.
            arr.forEach { MessageMetaDao.insertOrUpdate(it) }
            ImSearchDatabase.getInstance()?.finishTransaction("MessageMetaDao insertOrUpdate", true)
        } catch (e: Exception) {
            ImSearchDatabase.getInstance()?.finishTransaction("MessageMetaDao insertOrUpdate", false)
        }
    }

}
