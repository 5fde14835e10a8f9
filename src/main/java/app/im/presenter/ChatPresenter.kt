/*
 * Runs a chat screen: it binds a conversation, connects its message model to a message adapter and
 * the chat input view, and reacts to load, send and input-state callbacks. onRoomIdChanged must
 * run before any callback that touches the lateinit adapter. initMessageMode then picks which page
 * the model loads: the latest page, the page from the read index, or the page around a chosen
 * message. The load callbacks may request more older pages until the filter is satisfied, and then
 * restoreScrollPosition picks the scroll target. The fields messageMode, readIndex, selectedMsgId,
 * initLoading and olderLoadCount carry state between these calls, and every list shown is the
 * filtered copy from getMessageList.
 */
package app.im.presenter

import android.app.Activity
import android.content.Context
import android.text.TextUtils
import androidx.recyclerview.widget.LinearLayoutManager
import app.analytics.LaunchTimeMonitor
import app.chat.adapter.RoomMessageAdapter
import app.chat.data.ImChatDataManager
import app.im.event.IMLog
import app.im.event.RecyclerScrollTask
import j.g.a.g.j.mvp.MikeView
import j.g.a.g.j.mvp.base.MvpBase
import app.im.filter.DefaultMessageFilter
import app.im.filter.MessageFilter
import app.chatroom.quickchat.BaseChatView
import app.chatroom.quickchat.ShowKeyboardRunnable
import app.chatroom.quickchat2.ChatRoomView.InputState
import app.quickchat.layout.listener.QuickChatCallback
import app.im.service.PIMessageService
import app.info.AppUtil
import app.ui.room.ToastUtils
import com.bytedance.android.pi.R
import app.conversation.sync.MarkReadTask
import app.conversation.sync.ReadSyncContext
import app.im.model.FetchResult
import app.im.model.Message2
import app.im.model.SendResult
import im.link.ConfigHolder
import im.link.LinkLog
import im.task.ExecutorProvider
import im.task.TaskExecutor
import app.msg.index.ConversationCoreWriter

open class ChatPresenter(
    val context: Context,
    val view: BaseChatView
) : ConversationPresenter(), MikeView<BaseChatView>, QuickChatCallback {

    /**
     * A new adapter is created on each onRoomIdChanged call; reading it before that call throws
     * UninitializedPropertyAccessException.
     */
    lateinit var adapter: RoomMessageAdapter
    /**
     * Returned by provideMessageFilter. It both trims the shown list and tells the load callbacks
     * whether a list is below the limit.
     */
    open val messageFilter: MessageFilter = DefaultMessageFilter()
    /**
     * Set by initMessageMode. restoreScrollPosition scrolls near readIndex for 1, to selectedMsgId
     * for 2, and to position 0 for anything else.
     */
    var messageMode: Int = 0
    /**
     * Set by onMessagesQueried when it asks for an extra older page; onMessagesDeleted clears it
     * once and restores the scroll.
     */
    var initLoading = false
    /**
     * Counts the automatic older loads; onMessagesDeleted stops asking for more once this reaches
     * 2 and then resets it to 0.
     */
    var olderLoadCount: Int = 0
    /**
     * A value of -1 means none. Mode 1 sets it when there are unread messages, and
     * restoreScrollPosition uses it once and resets it.
     */
    var readIndex: Long = -1L
    /**
     * A value of -1 means none; mode 2 sets it when its id argument is positive.
     */
    var selectedMsgId: Long = -1L
    /**
     * When this is null, every check below counts as failed.
     */
    var pendingState: Condition2? = null

    /**
     * Acts only when pendingState checks true. Blank input is left as it is; other text is sent to
     * the bound conversation and the input is cleared.
     */
    override fun onDismiss() {
        if (pendingState?.check() != true) return
        if (!view.getInputText().isBlank()) {
            val text = view.getInputText()
            if (!text.isNullOrEmpty()) {
                PIMessageService.sendTextToConversation(text, conversation)
            }
            view.clearInput()
        }
    }

    /**
     * Setting the count to 1 leaves room for one more automatic older load in onMessagesDeleted
     * before it falls into the refresh path.
     */
    override fun onOpen() {
        IMLog.logDebug("ChatPresenter", "loadOlderMessageList")
        messageModel.loadOlder()
        olderLoadCount = 1
    }

    /**
     * The input is disabled unless pendingState checks true, so a null pendingState disables it.
     */
    override fun onClose() {
        if (pendingState?.check() != true) {
            view.setInputEnabled(false)
        }
    }

    override fun onReset() {
    }

    /**
     * With a conversation bound, this closes the panels and detaches the listeners and the message
     * model; the map is not read.
     */
    override fun onSpeakingChanged(map: Map<String, Any>) {
        if (!hasConversationId()) return
        view.dismissPanels()
        unregisterListener()
        releaseMessageModel()
    }

    /**
     * bindConversation runs first so that conversation and messageModel refer to the new id before
     * the adapter, the draft and the listeners are set up.
     */
    override fun onRoomIdChanged(l: Long) {
        bindConversation(l)
        val recyclerView = view.getMessageRecyclerView()
        adapter = RoomMessageAdapter(recyclerView)

        view.inputView.setAdapter(adapter)

        view.setChatRoomListener(this)

        val draft = conversation.draftContent
        if (draft != null) {
            view.setContentText(draft)
        }

        registerListener()

        val clientMessageLoader = messageModel
        LinkLog.logInfo("MessageModel register, autoGetConversationInfo:" + true)
        clientMessageLoader.messageListener = this
        // The model listens under its own conversation id, and the presenter listens under the
        // conversation's id further down.
        ConfigHolder.getInstance().addListener(clientMessageLoader.conversationId, clientMessageLoader)
        if (clientMessageLoader.observeConversation) {
            // Register the model's conversation observer once per conversation id
            val observerUtils = ConfigHolder.getInstance()
            val conversationId = clientMessageLoader.conversationId
            val conversationObserver = clientMessageLoader.conversationObserver
            var observers = observerUtils.observerMap[conversationId]
            if (observers == null) {
                observers = ArrayList()
            }
            // A duplicate observer is skipped. The list is written back to the map because it may
            // have just been created.
            if (!observers.contains(conversationObserver)) {
                observers.add(conversationObserver)
            }
            observerUtils.observerMap[conversationId] = observers
        }
        ConfigHolder.getInstance().messageModels.add(clientMessageLoader)

        ConfigHolder.getInstance().addListener(conversation.conversationId, this)
    }

    /**
     * The current input is saved as the conversation draft, which onRoomIdChanged restores later.
     * A read mark is queued only when the adapter's lastIndex is positive; 0 or below sends
     * nothing.
     */
    override fun onRoomUserStatusChanged(map: Map<String, Any>) {
        if (!hasConversationId()) return
        conversation.draftContent = view.getInputText()
        val lastIndex = adapter.lastIndex
        if (lastIndex > 0L) {
            val conversationId = conversation.conversationId
            TaskExecutor.execute(MarkReadTask(ReadSyncContext(), conversationId, lastIndex))
        }
    }

    /**
     * Reads "enter_info": "show_keyboard" posts ShowKeyboardRunnable on the input view after 50
     * ms, "show_emoji" switches the input to EMOJI, and any other value, including a missing one,
     * resets the input mode.
     */
    override fun onUserVolumeChanged(map: Map<String, Any>) {
        if (!hasConversationId()) return
        val enterInfo = map["enter_info"]
        if (enterInfo == "show_keyboard") {
            val borderEntrance = view.inputView
            borderEntrance.postDelayed(ShowKeyboardRunnable(view), 50L)
        } else if (enterInfo == "show_emoji") {
            view.inputView.setInputViewState(InputState.EMOJI)
        } else {
            view.resetInputMode()
        }
    }

    /**
     * If pendingState checks true, the emoji panel is toggled; otherwise, including when
     * pendingState is null, the input is disabled.
     */
    override fun onHide() {
        if (pendingState?.check() == true) {
            view.toggleEmojiPanel()
        } else {
            view.setInputEnabled(false)
        }
    }

    override fun onMicStateChanged(map: Map<String, Any>) {
    }

    /**
     * Matches on the enum ordinal, so reordering InputState changes this. Ordinals 1 and 2 both
     * scroll to position 0, and other states do nothing.
     */
    override fun swapItems(preState: InputState, curState: InputState) {
        val ordinal = curState.ordinal
        if (ordinal == 1) {
            view.getMessageRecyclerView().scrollToPosition(0)
            return
        }
        if (ordinal != 2) return
        val recyclerView = view.getMessageRecyclerView()
        recyclerView.scrollToPosition(0)
    }

    /**
     * Returns the view given at construction.
     */
    override fun createPresenter(): BaseChatView {
        return view
    }

    /**
     * Only the check codes "2", "3" and "5" raise a toast; other codes or a missing one show
     * nothing. The list is refreshed and a scroll task is posted for the next animation frame
     * whatever the status, and status and result are not read.
     */
    override fun onMessageSent(status: Int, message: Message2?, result: SendResult?) {
        IMLog.logDebug("ChatPresenter", "onSendMessage " + Thread.currentThread().name)
        if (message != null) {
            when (message.getLocalExtValue("s:send_response_check_code")) {
                "2" -> ToastUtils.showResource(context, R.string.im_msg_result_in_blacklist)
                "3" -> ToastUtils.showResource(context, R.string.im_msg_result_over_max_count)
                "5" -> ToastUtils.showResource(context, R.string.im_msg_result_block_reject)
            }
        }
        adapter.setMessages(getMessageList())
        val recyclerView = view.getMessageRecyclerView()
        recyclerView.postOnAnimation(RecyclerScrollTask(recyclerView, false))
    }

    override fun onMessagesLoaded(list: List<Message2>?, size: Int, result: FetchResult) {
        IMLog.logDebug("ChatPresenter", "onGetMessage " + Thread.currentThread().name)
        val recyclerView = view.getMessageRecyclerView()
        val lm = recyclerView.getLayoutManager()
        val linearLayoutManager = lm as? LinearLayoutManager
        // A non-linear layout manager, or a result other than 0, takes the submit path. Only a
        // result of 0 replaces the whole list.
        if (linearLayoutManager == null || linearLayoutManager.findFirstVisibleItemPosition() != 0) {
            adapter.submitMessages(getMessageList())
        } else {
            adapter.setMessages(getMessageList())
        }
    }

    override fun onShow() {
        IMLog.logDebug("ChatPresenter", "loadNewerMessageList")
        messageModel.loadNewer()
    }

    fun onMessagesQueried(list: List<Message2>?, status: Int, msg: String?) {
        IMLog.logDebug("ChatPresenter", "onQueryMessage " + Thread.currentThread().name)
        // When the filter reports the list as below the limit, one older page is requested and
        // initLoading makes onMessagesDeleted finish the first load. Otherwise the scroll is
        // restored at once.
        if (provideMessageFilter().isBelowLimit(list)) {
            IMLog.logInfo("ChatPresenter", "onQueryMessage needMore")
            initLoading = true
            messageModel.loadOlder()
        } else {
            IMLog.logInfo("ChatPresenter", "onQueryMessage onFirstLoadMessage")
            restoreScrollPosition()
        }
    }

    /**
     * Load-more is re-enabled and the filtered list is submitted; list and direction are not read.
     */
    override fun onMessagesInserted(list: List<Message2>?, direction: Boolean) {
        IMLog.logDebug("ChatPresenter", "onLoadNewer " + Thread.currentThread().name)
        view.enableLoadMore()
        adapter.submitMessages(getMessageList())
    }

    override fun onMessagesDeleted(list: List<Message2>?, direction: Boolean) {
        IMLog.logDebug("ChatPresenter", "onLoadOlder " + Thread.currentThread().name)
        // After the extra page requested by onMessagesQueried, the flag is cleared and only the
        // scroll restore runs.
        if (initLoading) {
            IMLog.logDebug("ChatPresenter", "onLoadOlder fromInitLoad")
            initLoading = false
            restoreScrollPosition()
            return
        }
        IMLog.logDebug("ChatPresenter", "onLoadOlder other")
        val filter = provideMessageFilter().isBelowLimit(list)
        // Example: starting at 0, a list below the limit loads again and the count becomes 1, then
        // 2. At 2 the refresh path resets the count to 0, disables load-more and sets the list
        // while keeping the scroll, which it skips when the list is null or empty.
        if (filter && olderLoadCount < 2) {
            IMLog.logDebug("ChatPresenter", "onLoadOlder needMore")
            messageModel.loadOlder()
            olderLoadCount++
        } else {
            IMLog.logDebug("ChatPresenter", "onLoadOlder refresh")
            olderLoadCount = 0
            view.disableLoadMore()
            if (list != null && list.isNotEmpty()) {
                adapter.setMessagesKeepScroll(getMessageList())
            }
        }
    }

    /**
     * Requires context to be an Activity and the monitor's page map to be non-null; otherwise the
     * cast or the !! throws. The launch time is reported first, then the list is set and a scroll
     * target is chosen by messageMode.
     */
    open fun restoreScrollPosition() {
        val launchTimeMonitor = LaunchTimeMonitor.getInstance()
        val activity = context as Activity
        var eventName = "pi_dev_im_chat_show"
        val currentTimeMillis = System.currentTimeMillis()
        if (launchTimeMonitor.mPages!!.containsKey(activity.javaClass.simpleName)) {
            val pair = launchTimeMonitor.mPages!![activity.javaClass.simpleName]!!
            val first = pair.first
            // Only report when the recorded page is this very activity instance
            if (first != null && first == activity.hashCode()) {
                if (TextUtils.isEmpty("pi_dev_im_chat_show")) {
                    eventName = activity.javaClass.simpleName
                }
                // The reported value is the time now minus the start time stored for the page.
                launchTimeMonitor.reportLaunchTime(eventName, currentTimeMillis - pair.second!!, null)
            }
            // The page entry is removed whether or not it matched this instance, so each entry is
            // reported at most once.
            launchTimeMonitor.mPages!!.remove(activity.javaClass.simpleName)
        }
        adapter.setMessages(getMessageList())
        var pos = 0
        when (messageMode) {
            1 -> {
                // Finds the first position whose index equals readIndex and scrolls one item
                // before it. Example: a match at 5 scrolls to 4; a match at 0 or no match scrolls
                // to 0. readIndex is reset so that later calls don't search again.
                if (readIndex > 0L) {
                    val count = adapter.getItemCount()
                    var found = -1
                    for (i in 0 until count) {
                        if (adapter.getMessage(i).index == readIndex) {
                            found = i
                            break
                        }
                    }
                    readIndex = -1L
                    if (found > 0) pos = found - 1
                }
                view.getMessageRecyclerView().scrollToPosition(pos)
                IMLog.logDebug("ChatPresenter", "scroll to $pos, ${adapter.getItemCount()}, $readIndex")
            }
            2 -> {
                // Scrolls to the first position whose msgId matches, or to 0 when none matches or
                // no id was selected.
                if (selectedMsgId >= 0L) {
                    val count = adapter.getItemCount()
                    for (i in 0 until count) {
                        if (adapter.getMessage(i).msgId == selectedMsgId) {
                            pos = i
                            break
                        }
                    }
                }
                view.getMessageRecyclerView().scrollToPosition(pos)
                IMLog.logDebug("ChatPresenter", "JUMP_TO_SELECT $pos")
            }
            else -> {
                view.getMessageRecyclerView().scrollToPosition(0)
                IMLog.logDebug("ChatPresenter", "else to 0")
            }
        }
    }

    open fun getMessageList(): List<Message2> {
        val clientMessageLoader = messageModel
        // The model's messages are copied into a new list first, so the filter works on a snapshot
        // and not on the model's own list.
        val list = ArrayList(clientMessageLoader.messages)
        return provideMessageFilter().filterMessages(list)
    }

    open fun provideMessageFilter(): MessageFilter {
        return messageFilter
    }

    /**
     * i becomes messageMode. In mode 2, l is the server id of the message to jump to.
     */
    open fun initMessageMode(i: Int, l: Long) {
        IMLog.logDebug("ChatPresenter", "initMessageMode " + i)
        messageMode = i
        when (i) {
            1 -> {
                // With unread messages, the read index is kept for the scroll and the load starts
                // from it before the conversation is marked read; otherwise the latest page is
                // loaded.
                if (conversation.unreadCount > 0) {
                    readIndex = conversation.readIndex
                    val readIndex = conversation.readIndex
                    messageModel.loadFromIndex(readIndex, 0, false)
                    markConversationRead()
                } else {
                    messageModel.loadLatest()
                }
            }
            2 -> {
                // A non-positive id leaves selectedMsgId unchanged and loads the latest page.
                if (l > 0) {
                    selectedMsgId = l
                    val loader = messageModel
                    // The message is read from the store off the main thread; the model then loads
                    // from its index on (the latest page when it isn't stored).
                    ExecutorProvider.getDefaultExecutor().execute {
                        val message = ConversationCoreWriter.getMessageByServerId(l)
                        AppUtil.getMainHandler().post {
                            if (message != null) loader.loadFromIndex(message.index, 0, false) else loader.loadLatest()
                        }
                    }
                } else {
                    messageModel.loadLatest()
                }
            }
            else -> {
                // Every mode other than 1 and 2 marks the conversation read and loads the latest
                // page.
                markConversationRead()
                messageModel.loadLatest()
            }
        }
    }

    fun applyChatConfig(imChatDataManager: ImChatDataManager) {
        // muted holds the opposite of the manager's flag. When the manager is not muted, the
        // content is fully opaque and the input is enabled; when it is muted, the alpha is 0.4 and
        // the input is disabled.
        val muted = !imChatDataManager.muted
        if (muted) {
            view.inputView.setMessageContentAlpha(1.0f)
        } else {
            view.inputView.setMessageContentAlpha(0.4f)
        }
        view.setInputEnabled(muted)
    }
}
