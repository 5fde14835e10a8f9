/*
 * Loads and holds the messages of one previewed conversation. Server pages are merged into an
 * in-memory list that is kept sorted with the highest index first. loadMessages sends a preview
 * request, converts the response, merges it into mMsgList according to direction, and reports it
 * to the caller as a ChatMessage page; errors go to both the caller and the registered listeners.
 * Each instance registers with PreviewNotifyHandler, which reads latestIndex and upToNewest to
 * decide whether a pushed message can be added directly. pollTask and pollNewerMessages keep
 * fetching newer pages while has_more is set.
 */
package j.g.x.a.preview

import android.os.Handler
import android.os.Looper
import app.conversation.sync.NotifyBodyFactory
import app.event.listener.Listener
import app.im.model.ChatMessage
import app.im.model.IMError
import app.im.model.IndexedMessage
import j.g.x.a.conversation.filter.MessageRangeFilter
import app.im.proto.request.ConversationMessage
import app.im.proto.request.ImRequestBody
import app.im.proto.request.MessageIndexRange
import app.im.proto.request.PreviewerMessagesInConversationRequestBody
import app.im.proto.request.PreviewerMessagesBody
import app.msg.index.ImDatabaseDao
import com.bytedance.im.core.proto.MessageDirection
import im.link.LinkLog
import im.link.MessageList
import im.link.ProtoConverter
import java.util.concurrent.ConcurrentHashMap

class ConvPreviewManager(
        val conId: String,
        val convSeq: Long,
        val conversationType: Int,
        val inboxType: Int
) {

    /**
     * Index at the head of mMsgList after a load, used as the start index for newer pages; it is 0
     * until something loads.
     */
    var latestIndex = 0L
    /**
     * Set to true once a NEWER load reports no further pages; this class only ever sets it to
     * true.
     */
    var upToNewest = false
    var batchSize: Int = 50

    val listeners = arrayListOf<ConvPreviewListener>()
    val handler = Handler(Looper.getMainLooper())
    val mMsgList = MessageList()
    val rangeFilter = MessageRangeFilter()

    /**
     * Drops messages that ImDatabaseDao.isCountableMessage rejects and converts the rest, passing
     * the s:client_message_id ext value when it is present. A null input yields an empty list.
     */
    fun convertMessages(messages: List<ConversationMessage>?): List<IndexedMessage> {
        return arrayListOf<IndexedMessage>().apply {
            messages?.filter {
                ImDatabaseDao.isCountableMessage(it)
            }?.map {
                add(
                        ProtoConverter.mergeMessageDefault(
                                it.ext?.takeIf { it.containsKey("s:client_message_id") }?.get("s:client_message_id"),
                                null,
                                it,
                                false,
                                true
                        )
                )
            }?.toList()
        }
    }


    init {
        // Registers with the push handler so that pushed messages for conId reach this instance.
        PreviewNotifyHandler.managers.add(this)
    }

    companion object {

        /**
         * Managers that dispatchNewMessage forwards to, keyed by conversation id; a cid with no
         * entry is ignored.
         */
        val needNotifyCidSet = ConcurrentHashMap<String, ConvPreviewManager>()

        /**
         * Runs when the class is initialized and adds PreviewCommandProvider to
         * NotifyBodyFactory's providers.
         */
        init {
            NotifyBodyFactory.providers.add(PreviewCommandProvider)
        }

        /**
         * Looks up the loaded message with the same server id, preferring a numeric
         * s:server_message_id ext value over the field. Listeners receive the loaded copy (or
         * null), its ext, and the pushed ext.
         */
        fun dispatchNewMessage(cid: String, msg: ConversationMessage) {
            needNotifyCidSet[cid]?.let { manager ->
                val serverId = msg.ext?.get("s:server_message_id")?.toLongOrNull() ?: msg.server_message_id

                //查找内存中已加载的同ID消息
                val merged = manager.mMsgList.find { merged ->
                    merged.getMsgId() == serverId
                }

                manager.listeners.forEach { listener ->
                    listener.onMessageReceived(merged, merged?.ext, msg.ext)
                }
            }
        }

    }

    fun getMessageList(): List<IndexedMessage> {
        // Returns a copy, so later changes to mMsgList do not show through it.
        return ArrayList<IndexedMessage>(mMsgList)
    }

    /**
     * 获取会话消息列表
     *
     * @param direction NEWER=新消息，OLDER=旧消息
     * @param ranges 本地的消息范围块
     * @param baseMessageId 会话消息index参考值
     */
    fun loadMessages(
            direction: MessageDirection,
            baseMessageId: Long,
            limit: Int,
            listener: Listener<ChatMessage>,
            ranges: List<MessageIndexRange>? = null
    ) {
        val templistener = object : Listener<PreviewerMessagesBody> {
            override fun onEvent(responseBody: PreviewerMessagesBody) {
                val messages = convertMessages(responseBody.messages)

                // The merge is chosen by ordinal: 0 uses addList, 1 uses appendList, and any other
                // ordinal discards the list before adding the page.
                when (direction.ordinal) {
                    0 -> {
                        mMsgList.addList(messages)
                    }
                    1 -> {
                        mMsgList.appendList(messages)
                    }
                    else -> {
                        mMsgList.clear()
                        mMsgList.addList(messages)
                    }
                }

                // Resorted highest index first after every merge, so first() holds the largest
                // index.
                if (mMsgList.size > 1) {
                    mMsgList.sortWith(MessageIndexComparator())
                }
                // If the list is still empty, latestIndex keeps its old value.
                if (mMsgList.isNotEmpty()) {
                    latestIndex = mMsgList.first().index
                }

                // Lowest index in this page only, or -1 for an empty page. For example, page
                // indexes 12, 15 and 14 give 12.
                val firstIndex = messages.minByOrNull {
                    it.index
                }?.index ?: -1
                val pageData = ChatMessage(messages, baseMessageId, firstIndex, convSeq, "$convSeq")
                pageData.hasMore = responseBody.has_more ?: false
                LinkLog.logDebug("ConvPreviewManager loadMsg responseBody.has_more ${responseBody.has_more},dirt $direction")
                // A NEWER page without has_more means the list has reached the newest message,
                // after which PreviewNotifyHandler may add pushes directly.
                if (direction.value == MessageDirection.NEWER.value && responseBody.has_more != true) {
                    upToNewest = true
                }
                listener.onEvent(pageData)
            }

            // Errors reach both the caller's listener and every registered ConvPreviewListener.
            override fun onResult(error: IMError) {
                listener.onResult(error)

                listeners.forEach {
                    it.onLoadError(error)
                }
            }
        }

        val request = PreviewMessagesRequest(templistener)
        val requestBuilder = PreviewerMessagesInConversationRequestBody.Builder()
                .start_index(baseMessageId)
                .direction(direction)
                .conversation_id(conId)
                .conv_short_id(convSeq)
                .conversation_type(conversationType)
                .limit(limit)
        // Ranges are only set on the builder when given; otherwise the field stays unset.
        if (ranges != null) {
            requestBuilder.ranges(ranges)
        }
        request.send(
                0,
                ImRequestBody.ImRequestBodyBuilder().apply {
                    previewerMessagesInConversationBody = requestBuilder.build()
                }.build(),
                null,
                0
        )
    }

    /**
     * Once posted to handler, each run fetches newer messages and reposts itself after 10 s;
     * removing it from handler ends the loop.
     */
    val pollTask: Runnable = object : Runnable {
        override fun run() {
            pollNewerMessages()

            handler.postDelayed(this, 10 * 1000L)
        }
    }

    /**
     * Starts from latestIndex. When a page is non-empty and has more, the next request is sent
     * immediately, so a backlog drains in steps of batchSize. Empty pages and errors are ignored.
     */
    fun pollNewerMessages() {
        loadMessages(
                MessageDirection.NEWER,
                latestIndex,
                batchSize,
                object : Listener<ChatMessage> {
                    override fun onEvent(result: ChatMessage) {
                        if (result.messageList.isNotEmpty()) {
                            notifyPageLoaded(result)

                            if (result.hasMore) {
                                pollNewerMessages()
                            }
                        }
                    }

                    override fun onResult(error: IMError) {
                    }
                }
        )
    }

    fun notifyPageLoaded(pageData: ChatMessage) {
        listeners.forEach {
            it.onPageLoaded(pageData)
        }
    }

}
