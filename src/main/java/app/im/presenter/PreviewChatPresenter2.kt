/*
 * Shows a read-only preview of a chat room's messages in a BaseChatView, fed by a conversation
 * manager fetched for each room. onRoomIdChanged must run before anything else: it binds
 * previewManager, builds the adapter and registers this presenter as an observer, after which load
 * and message callbacks lead to processLoadResult and refreshMessages. Messages pass two filters
 * in turn: first the session's range filter, whose ranges are pushed in by the WindowMessageFilter
 * listener, then the WindowMessageFilter itself. Sending from the input box depends on the
 * optional condition.
 */
package app.im.presenter

import android.content.Context
import androidx.recyclerview.widget.LinearLayoutManager
import com.bytedance.android.pi.R
import app.chat.adapter.RoomMessageAdapter
import app.chat.data.ImChatDataManager
import app.chatroom.quickchat.BaseChatView
import app.chatroom.quickchat2.ChatRoomView
import app.event.listener.Listener
import app.im.event.IMLog
import app.im.filter.RangeListener
import app.im.filter.WindowMessageFilter
import app.im.model.ChatMessage
import app.im.model.IMError
import app.im.model.IndexRange
import app.im.model.Message2
import app.im.service.ConversationRegistry
import app.info.AppUtil
import app.quickchat.layout.listener.QuickChatCallback
import app.ui.room.ToastUtils
import j.g.a.g.j.mvp.MikeView
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

class PreviewChatPresenter2(
    private val context: Context,
    mIsSHuoPo: Boolean
) : PreviewChatPresenter(), MikeView<BaseChatView> {


    /**
     * Built eagerly from the context, so it exists before any room is bound; createPresenter hands
     * out this same instance.
     */
    val chatView: BaseChatView = BaseChatView(context)

    /**
     * Assigned only in onRoomIdChanged, so a refresh or load callback arriving before that throws
     * UninitializedPropertyAccessException.
     */
    lateinit var messageListAdapter: RoomMessageAdapter
    /**
     * While null, every check() == true test is false, so onHide and onClose disable input and
     * onDismiss sends nothing.
     */
    var condition: Condition2? = null
    /**
     * Whenever its ranges change, the listener copies them into the range filter of the session
     * held by previewManager at that moment, so the first filtering stage follows this filter's
     * window for the most recently bound room.
     */
    private val messageFilter = WindowMessageFilter().apply {
        listener = object   : RangeListener {
            override fun onRangesChanged(rangeList: List<IndexRange>) {
                previewManager.session.rangeFilter.ranges = rangeList
            }

        }
    }

    /**
     * Copies the session list into a new ArrayList, runs it through the session range filter, then
     * through messageFilter, and returns the result.
     */
    fun filteredMessages(): List<Message2> {
        val session = previewManager.session
        val rawMessages = ArrayList(session.getMessageList())
        val converted = session.rangeFilter.filterMessages(rawMessages)
        return messageFilter.filterMessages(converted)
    }

    fun refreshMessages() {
        val recyclerView = chatView.getMessageRecyclerView()
        val layoutManager = recyclerView.layoutManager as? LinearLayoutManager
        // The first visible position picks between a full setMessages and submitMessages; if the
        // layout manager is not a LinearLayoutManager, submitMessages is used.
        if (layoutManager != null && layoutManager.findFirstVisibleItemPosition() == 0) {
            messageListAdapter.setMessages(filteredMessages())
        } else {
            messageListAdapter.submitMessages(filteredMessages())
        }
    }

    /**
     * Once processLoadResult has possibly added one more page, the adapter is replaced and the
     * list jumps to position 0.
     */
    override fun onInitSuccess(chatMessage: ChatMessage?) {
        IMLog.logDebug("onInitMessageSuccess", "onSuccess")
        processLoadResult(chatMessage, object : StatusListener {
            override fun onStatus(result: ChatMessage?) {
                messageListAdapter.setMessages(filteredMessages())
                chatView.getMessageRecyclerView().scrollToPosition(0)
            }
        })
    }

    override fun onPageLoaded(chatMessage: ChatMessage) {
        IMLog.logDebug("PreviewChatPresenter", "onNewMsg")
        // Load-more is turned back on before the list is refreshed.
        chatView.enableLoadMore()
        refreshMessages()
    }

    /**
     * previewManager must be set before loadLatest runs and before any filteredMessages call; the
     * observer is added last, after the adapter exists.
     */
    override fun onRoomIdChanged(roomId: Long) {
        lastIndex = roomId
        previewManager = ConversationRegistry.obtain(roomId)
        previewManager.loadLatest(initListener)
        messageListAdapter = RoomMessageAdapter(chatView.getMessageRecyclerView())
        chatView.inputView.setAdapter(messageListAdapter)
        chatView.setChatRoomListener(previewCallback)
        chatView.inputView.setEditable(false)
        previewManager.addObserver(this@PreviewChatPresenter2)
    }

    /**
     * Closes open panels, then unregisters.
     */
    override fun onSpeakingChanged(map: Map<String, Any>) {
        chatView.dismissPanels()
        unregister()
    }

    override fun onMessages(messages: List<Message2>) {
        IMLog.logDebug("PreviewChatPresenter", "onUpdateMessageExt")
        refreshMessages()
    }

    override fun onLoadError(error: IMError) {
        IMLog.logDebug("PreviewChatPresenter", "onLoadMsgError $error")
        // Load-more is switched off and back on around the toast, so it ends up enabled and the
        // user can try again.
        chatView.disableLoadMore()
        ToastUtils.showResource(context, R.string.im_preview_load_fail)
        chatView.enableLoadMore()
    }

    override fun onMicStateChanged(map: Map<String, Any>) {
    }

    override fun onUserVolumeChanged(map: Map<String, Any>) {
    }

    override fun onRoomUserStatusChanged(map: Map<String, Any>) {
    }

    override fun onMessageReceived(locate: Message2?, messages: Map<String, String>?, deleteMessages: Map<String, String>?) {
        IMLog.logDebug("PreviewChatPresenter", "onUpdateMessage")
        refreshMessages()
    }

    override fun onInitFail(error: IMError?) {
        IMLog.logDebug("onInitMessageSuccess", "onInitMessageFail")
        ToastUtils.showResource(context, R.string.im_preview_load_fail)
    }

    override fun onLoadMoreFail(error: IMError?) {
        IMLog.logDebug("onLoadMoreMessageFail", "onInitMessageFail")
        // Unlike onLoadError, load-more stays disabled here.
        chatView.disableLoadMore()
        ToastUtils.showResource(context, R.string.im_preview_load_fail)
    }

    override fun onLoadMoreSuccess(chatMessage: ChatMessage?) {
        IMLog.logDebug("onLoadMoreMessageSuccess", "onSuccess")
        processLoadResult(chatMessage, object : StatusListener {
            override fun onStatus(result: ChatMessage?) {
                // Replaces the list while keeping the current scroll position, then turns
                // load-more off.
                messageListAdapter.setMessagesKeepScroll(filteredMessages())
                chatView.disableLoadMore()
            }
        })
    }

    // Fetches one more page of older messages when the filtered page is short and more are available.
    fun processLoadResult(chatMessage: ChatMessage?, callback: StatusListener) {
        // Ranges are updated before trimming; a true result from trimOverflow disables refresh on
        // the input view and also skips the extra fetch below.
        messageFilter.updateRanges(chatMessage?.messages)
        val reachTopLimit = messageFilter.trimOverflow(chatMessage?.messages)
        if (reachTopLimit) {
            chatView.inputView.setEnableRefresh(false)
        }
        if (!reachTopLimit && messageFilter.isBelowLimit(chatMessage?.messages) && chatMessage?.hasMore == true) {
            IMLog.logDebug("PreviewChatPresenter", "processLoadMoreOlder load more")
            // The fetch is anchored on the last element of previewManager.messages; last() throws
            // NoSuchElementException if that list is empty.
            val last = previewManager.messages.last()
            previewManager.loadOlder(last, object : Listener<ChatMessage> {
                override fun onEvent(deque: ChatMessage?) {
                    var combined = deque
                    messageFilter.updateRanges(combined?.messages)
                    if (messageFilter.trimOverflow(combined?.messages)) {
                        chatView.inputView.setEnableRefresh(false)
                    }
                    // A null fetched page passes the original page on unchanged. Otherwise the
                    // fetched messages come first and the original ones after: fetched [c, d] and
                    // original [a, b] give [c, d, a, b]. Indices, ids and hasMore are taken from
                    // the fetched page.
                    if (combined == null) {
                        combined = chatMessage
                    } else {
                        val combinedList = ArrayList(combined.messages.orEmpty())
                        combinedList.addAll(chatMessage?.messages.orEmpty())
                        combined = ChatMessage(combinedList, combined.baseIndex, combined.firstIndex, combined.conversationShortId, combined.conversationId).also { it.hasMore = combined!!.hasMore }
                    }
                    // The onStatus bodies in this file ignore the page they get and read
                    // filteredMessages(), so the merged page matters mostly for any other
                    // callback.
                    callback.onStatus(combined)
                }

                override fun onResult(error: IMError) {
                    IMLog.logError("PreviewChatPresenter", "onFailure $error")
                    // On failure the original page is still reported, so the caller updates its
                    // list anyway.
                    callback.onStatus(chatMessage)
                }
            })
        } else {
            IMLog.logDebug("PreviewChatPresenter", "processLoadMoreOlder direct succes")
            callback.onStatus(chatMessage)
        }
    }

    /**
     * Turns view events into manager calls: showing polls for newer messages, opening loads older
     * ones.
     */
    private val previewCallback: QuickChatCallback = object : QuickChatCallback {
        override fun onReset() {}

        override fun onShow() {
            IMLog.logDebug("PreviewChatPresenter", "loadNewer")
            previewManager.session.pollNewerMessages()
        }

        override fun onHide() {
            // When the condition passes, the emoji panel is toggled; otherwise input is turned
            // off.
            if (condition?.check() == true) {
                chatView.toggleEmojiPanel()
            } else {
                chatView.setInputEnabled(false)
            }
        }

        override fun onDismiss() {
            if (condition?.check() == true) {
                if (!chatView.getInputText().isBlank()) {
                    // The text is read before launching, because clearInput runs right away while
                    // the coroutine may run later.
                    val inputText = chatView.getInputText()
                    GlobalScope.launch {
                        SendMsgCoroutine(inputText, this@PreviewChatPresenter2).send()
                    }
                    chatView.clearInput()
                }
            }
        }

        override fun onOpen() {
            IMLog.logDebug("PreviewChatPresenter", "loadOlder")
            // Nothing is loaded when there is no message to anchor on; the anchor is the last
            // element.
            if (previewManager.messages.isNotEmpty()) {
                IMLog.logDebug("PreviewChatPresenter", "loadOlder start")
                val message = previewManager.messages.last()
                previewManager.loadOlder(message, messageCallback)
            }
        }

        override fun onClose() {
            // When the condition passes, closing leaves input as it is.
            if (condition?.check() == true) {
            } else chatView.setInputEnabled(false)
        }

        override fun swapItems(preState: ChatRoomView.InputState, curState: ChatRoomView.InputState) {
            // Both keyboard and emoji states jump the list to position 0; other states leave the
            // scroll alone.
            when (curState) {
                ChatRoomView.InputState.KEYBOARD -> chatView.getMessageRecyclerView().scrollToPosition(0)
                ChatRoomView.InputState.EMOJI -> chatView.getMessageRecyclerView().scrollToPosition(0)
                else -> {
                }
            }
        }
    }


    fun updateInputState(imChatDataManager: ImChatDataManager) {
        // Input is enabled only when the manager is not muted and isRoomInvalid() returns true;
        // for example, muted gives alpha 0.4 and disabled input.
        val shouldEnable = !imChatDataManager.muted && imChatDataManager.isRoomInvalid()
        if (shouldEnable) {
            chatView.inputView.setMessageContentAlpha(1.0f)
        } else {
            chatView.inputView.setMessageContentAlpha(0.4f)
        }
        chatView.setInputEnabled(shouldEnable)
    }

    /**
     * Returns the one chatView built at construction, not a new view.
     */
    override fun createPresenter(): BaseChatView {
        return chatView

    }

}
