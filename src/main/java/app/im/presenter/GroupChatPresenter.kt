/*
 * Drives the group chat screen on top of ChatPresenter. When the room id changes, it loads
 * conversation members, caches a value per member role, binds the online user list, and registers
 * the message and drag listeners; onSpeakingChanged removes both again. A range filter is enabled
 * only for room type 3 outside mode 2. Deletions and recalls feed this filter, and its callback
 * copies the ranges into messageModel. Notice visibility is recomputed in updateNoticeVisibility
 * from hasNotice, noticeEnabled, noticeDismissed, the input state and the placeholder position,
 * and every notice-related hook ends there.
 */
package app.im.presenter

import androidx.fragment.app.Fragment
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.LinearLayoutManager
import android.view.View
import app.chat.adapter.OnlineUserAdapter
import app.chat.adapter.UserClickListener
import app.chatroom.quickchat.GroupChatView
import app.chatroom.quickchat2.ChatRoomView
import app.chatroom.quickchat2.PlaceHolderListener
import app.core.locator.PluginManager
import app.hybrid.monitor.util.CommonUtils as MonitorCommonUtils
import app.identity.api.RoomApi
import app.im.event.ImRoomSpStore
import app.im.event.MessageCountCache
import app.im.filter.MessageFilter
import app.im.filter.RangeListener
import app.im.filter.RangeMessageFilter
import app.im.model.ConversationMember
import app.im.model.FetchResult
import app.im.model.IndexRange
import app.im.model.Message2
import app.im.service.ImRoomRequest
import com.bytedance.android.pi.im.model.UserInfo
import com.bytedance.android.pi.im.view.DragPlaceHolderLayout
import com.bytedance.android.pi.room.model.RoomInfo
import im.link.LinkLog
import im.task.TaskExecutor
import app.msg.index.ImDatabaseDao
import kotlinx.coroutines.launch
import java.util.HashMap

class GroupChatPresenter(
    private val fragment: Fragment,
    roomInfo: RoomInfo,
    val groupChatView: GroupChatView
) :
    ChatPresenter(fragment.requireContext(), groupChatView) {

    var roomInfo: RoomInfo = roomInfo
    var userClickListener: UserInfoCallback? = null
    val adapter2 = OnlineUserAdapter(context)


    /**
     * 输入区状态是否为NORMAL
     */
    private var isNormalState = true
    private var hasNotice = false //是否有群公告
    var noticeEnabled = false //是否开启了群公告
    var noticeDismissed = false //群公告是否已经被关掉
    private var isPlaceholderDragged = false //占位布局是否被拖动到位置2

    //区间消息过滤,仅在房间类型为3时启用
    private val rangeManager = RangeMessageFilter().apply {
        // The callback gets the filter itself so it can check the enabled flag each time the
        // ranges change.
        listener = RangeCallback(this@apply, this@GroupChatPresenter)
    }

    private class RangeCallback(
        private val filter: RangeMessageFilter,
        private val presenter: GroupChatPresenter
    ) : RangeListener {
        override fun onRangesChanged(rangeList: List<IndexRange>) {
            // Ranges reported while the filter is disabled are dropped, so the empty list set in
            // initMessageMode is not overwritten.
            if (filter.enabled) {
                presenter.messageModel.rangeHolder.ranges = rangeList
            }
        }
    }

    /**
     * The same filter instance is always returned; whether it filters anything depends on the
     * enabled flag set in initMessageMode.
     */
    override val messageFilter: MessageFilter
        get() {
            return rangeManager
        }

    override fun onRoomIdChanged(roomId: Long) {
        super.onRoomIdChanged(roomId)
        //请求会话成员
        val conversationId = conversation.conversationId
        val listener = MemberListCallback(this@GroupChatPresenter)
        LinkLog.logDebug("ConversationModel queryMemberList:" + conversationId)
        // The query result goes to MemberListCallback, which hands the list to cacheMemberRoles.
        TaskExecutor.execute({ ImDatabaseDao.getMemberList(conversationId) }, { listener.onEvent(it) })

        // This replaces the recycler view's adapter, and member clicks are dropped while
        // userClickListener is null.
        groupChatView.binding.recyclerView.adapter = adapter2
        //给成员设置监听
        adapter2.listener = object : UserClickListener {
            override fun onUserClick(userInfo: UserInfo) {
                userClickListener?.onUserInfoReceived(userInfo)
            }
        }

        groupChatView.setEmojiEntryVisible(false)

        registerListener() //注册监听

        // The drag listener list is held on DragPlaceHolderLayout rather than on this instance, so
        // the listener stays registered until onSpeakingChanged removes it.
        DragPlaceHolderLayout.dragListeners.add(dragListener)

        updateGroupNotice()
    }

    override fun initMessageMode(mode: Int, id: Long) {
        // For example, mode 1 in a type 3 room enables the filter, while mode 2 disables it and
        // clears the ranges. Both are set before super.initMessageMode runs.
        rangeManager.enabled =
            (mode != 2 && roomInfo.metaInfo.roomType == 3)
        //未启用时清空区间信息
        if (!rangeManager.enabled) {
            messageModel.rangeHolder.ranges = emptyList()
        }
        super.initMessageMode(mode, id)
    }

    override fun onMessagesLoaded(messageList: List<Message2>?, anchorPos: Int, fetch: FetchResult) {
        super.onMessagesLoaded(messageList, anchorPos, fetch)
        // Each type 2006 message starts its own notice request, so a batch holding several such
        // messages fetches the notice several times.
        messageList?.forEach {
            if (it.msgType == 2006) updateGroupNotice()
        }
    }

    //输入区状态改变时
    override fun swapItems(preState: ChatRoomView.InputState, curState: ChatRoomView.InputState) {
        super.swapItems(preState, curState)
        isNormalState = (curState == ChatRoomView.InputState.NORMAL)
        updateNoticeVisibility()
    }

    override fun onMicStateChanged(stateMap: Map<String, Any>) {
        //房间类型为3时
        if (roomInfo.metaInfo.roomType == 3) {
            // The list refresh runs in the fragment's lifecycle scope, but the notice is refetched
            // on every mic state change regardless of room type.
            fragment.lifecycleScope.launch { updateOnlineUserList() }
        }
        updateGroupNotice()
    }

    fun cacheMemberRoles(list: List<ConversationMember>?) {
        list?.let {
            // The map for this conversationShortId is created on first use. Each uid's entry is
            // overwritten, members absent from the list keep their old entries, and a null list
            // changes nothing. Roles map as 0→2, 1→4, 2→3 and 3→1, and any other role maps to 0;
            // for example, role 1 is stored as 4.
            val counts =
                MessageCountCache.counts.getOrPut(conversationShortId) { HashMap<Long, Int>() } as MutableMap<Long, Int>
            for (member in list) {
                counts[member.uid] = when (member.role) {
                    0 -> 2
                    1 -> 4
                    2 -> 3
                    3 -> 1
                    else -> 0
                }
            }
        }
    }

    override fun onSpeakingChanged(stateMap: Map<String, Any>) {
        super.onSpeakingChanged(stateMap)
        // This undoes the two registrations made in onRoomIdChanged.
        unregisterListener()// 取消消息监听
        DragPlaceHolderLayout.dragListeners.remove(dragListener)
    }

    /**
     * The empty notice sets hasNotice to false. The status key is built from the room id in
     * roomInfo at the moment of the call.
     */
    fun clearRoom() {
        //清空上一个房间的公告
        setNoticeContent("")
        //记录公告状态
        ImRoomSpStore.putInt("im_room_notice_status_" + roomInfo.metaInfo.roomId, 1)
        //离开上一个房间
        PluginManager.safeGet(RoomApi::class.java).joinRoom(MonitorCommonUtils.getContext(), -1)
    }

    override fun onMessagesDeleted(listMessage: List<Message2>?, remove: Boolean) {
        //更新区间消息
        rangeManager.updateRanges(listMessage)
        super.onMessagesDeleted(listMessage, remove)
    }

    override fun onMessagesRecalled(messageList: List<Message2>?, bizModule: Int, observerCode: String?) {
        //更新标记区间消息
        rangeManager.updateRanges(messageList)
        //更新消息状态
        super.onMessagesRecalled(messageList, bizModule, observerCode)
    }

    override fun onListLoaded(loadStatus: String?, messageList: List<ConversationMember>?) {
        // The load status is ignored, and both a full load and a change only merge members into
        // the role cache.
        cacheMemberRoles(messageList)
    }

    override fun onListChanged(messageList: List<ConversationMember>?) {
        cacheMemberRoles(messageList)
    }


    /**
     * 拖拽占位布局监听器
     */
    private val dragListener = object : PlaceHolderListener { override fun settleHeight(placeHolderLayout: DragPlaceHolderLayout, oldPosition: Int, newPosition: Int) {
        // The tag check limits this to the placeholder belonging to this conversation. Position 2
        // sets the dragged flag and any other position clears it.
        if (placeHolderLayout.tag == conversationShortId) {
            if (newPosition == 2) {
                isPlaceholderDragged = true
                updateNoticeVisibility()
            } else {
                isPlaceholderDragged = false
                updateNoticeVisibility()
            }
        }
    } }


    /**
     * 从群公告接口 获取群公告内容 并展示出来
     */
    fun updateGroupNotice() {
        fragment.lifecycleScope.launch {
            // The fetched text is passed to setNoticeContent, which stores whether it is empty and
            // recomputes visibility.
            val get = ImRoomRequest.getShowNotice(roomInfo.metaInfo.roomId)
            setNoticeContent(get)
        }
    }

    /**
     * 如果有群公告，就显示出来
     */
    fun updateNoticeVisibility() {
        //房间类型为3、开启了群公告且未被关掉、输入区可见时,才显示群公告
        val showNotice =
            roomInfo.metaInfo.roomType == 3 && !noticeDismissed && noticeEnabled && (isNormalState || isPlaceholderDragged)
        // For example, in room type 3 with the notice enabled and not dismissed, the notice shows
        // even outside NORMAL input if the placeholder sits at position 2.
        groupChatView.inputView.binding.noticeLayout.visibility = if (showNotice) View.VISIBLE else View.GONE

        //如果展示了,那么 就让列表 滚动到顶部
        if (showNotice) {
            val layoutManager = groupChatView.getMessageRecyclerView().layoutManager
            if (layoutManager is LinearLayoutManager) {
                // The list scrolls only when item 0 is already the first visible item, so a list
                // scrolled elsewhere is not moved.
                if (layoutManager.findFirstVisibleItemPosition() == 0) {
                    groupChatView.getMessageRecyclerView().scrollToPosition(0)
                }
            }
        }

        //有群公告且输入区可见、公告未被关掉时显示入口
        val isNoticeVisible = (hasNotice && (isNormalState || isPlaceholderDragged) && !noticeDismissed)
        // Unlike the notice layout, this entry depends on hasNotice and ignores both noticeEnabled
        // and the room type.
        groupChatView.setEmojiEntryVisible(isNoticeVisible)
    }

    /**
     * 设置群公告内容,并展示群公告
     */
    fun setNoticeContent(notice: String) {
        hasNotice = notice.isNotEmpty()
        val inputView = groupChatView.inputView
        // The layout is forced visible here, but the final visibility is decided by the
        // updateNoticeVisibility call that follows.
        inputView.binding.noticeLayout.visibility = View.VISIBLE
        inputView.binding.noticeText.text = notice
        updateNoticeVisibility()
    }

}
