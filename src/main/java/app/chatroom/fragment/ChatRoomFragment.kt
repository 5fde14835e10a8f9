/*
 * Hosts a room's bottom chat bar and quick-mic controls and manages the chat pages opened above
 * it. onCreate reads the room from the arguments, picks a single or group panel and presenter pair
 * by room type, and registers conversation and room listeners. onViewCreated attaches them to the
 * bottom frame, binds or fetches the room conversation, wires the drag placeholder and collects
 * room-info updates. Input callbacks, panel codes and user actions all end in openChatFragment,
 * which opens at once, shows a loading dialog or fails with a toast.
 */
package app.chatroom.fragment

import android.content.res.Configuration
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.lifecycle.lifecycleScope
import app.hybrid.monitor.util.CommonUtils
import app.im.binding.DragRoomBinding
import app.im.event.IMMessageEventUtils
import app.im.event.IMLog
import app.im.event.ImRoomSpStore
import app.im.listener.ConversationListener
import j.g.a.g.j.mvp.MikeView
import app.im.presenter.ConversationQuickChatPresenter
import app.im.presenter.GroupQuickMikePresenter
import app.im.presenter.PreviewQuickChatPresenter
import app.im.presenter.RoomView
import app.im.presenter.SingleQuickMikePresenter
import com.app.android.client.im.room.quickchat.QuickChatPanel
import com.app.android.client.im.room.quickchat.GroupChatPanel
import app.chatroom.quickchat.GroupPanel
import app.im.service.ConversationRegistry
import app.im.service.ConversationServiceImpl
import app.im.service.PiRtcService
import app.im.service.RoomListener
import app.im.service.ConversationCache
import app.room.volume.ApplyListDialog
import app.room.volume.LoadConversationDialog
import app.room.volume.SimpleCallbackDialog
import app.quickchat.layout.listener.ChatInputCallback
import app.core.locator.PluginManager
import app.download.NetworkListener
import app.identity.api.RoomService as RoomApi
import app.share.monitor.ShareChannel
import app.share.monitor.ShareType
import app.pi.util.MainHandlerHolder
import app.ui.base.BaseActivity
import app.im.avatar.hideAndRemoveFragment
import app.ui.room.ToastUtils
import com.bytedance.android.pi.R
import com.bytedance.android.pi.im.fragment.ChatFragment
import com.bytedance.android.pi.im.model.PiConversation
import com.bytedance.android.pi.im.model.UserInfo
import com.bytedance.android.pi.log.PiLog
import com.bytedance.android.pi.network.NetworkChangeReceiver
import app.chatroom.quickchat2.PlaceHolderListener
import com.bytedance.android.pi.im.view.DragPlaceHolderLayout
import com.bytedance.android.pi.room.model.RoomInfo
import com.bytedance.android.pi.util.AppLocation
import com.ss.android.common.lib.AppLogNewUtils
import app.event.listener.Listener
import app.conversation.sync.MessageReporter
import app.im.model.Conversation
import app.im.model.ConversationManager
import imsdk.core.sync.ReadReportCallback
import app.im.model.IMError
import kotlinx.coroutines.flow.collect
import kotlinx.coroutines.launch
import org.json.JSONObject

/**
 * 房间聊天 Fragment
 *
 * 责任：
 * 1. 管理快捷聊天条以及不同房间类型下的快捷上麦交互。
 * 2. 支持拖动关闭房间内的聊天页面。
 * 3. 根据成员类型切换会话数据绑定。
 */
class ChatRoomFragment : Fragment() {
    // 房间信息
    lateinit var roomInfo: RoomInfo
    // 房间 ID
    private var roomId: Long = 0
    // IM 房间 ID
    @JvmField
    var imRoomId: Long = 0
    // 是否为管理员/房主
    private var isManager = false
    // 快捷上麦 presenter
    private lateinit var quickMikePresenter: RoomView
    // 快捷聊天条 UI
    lateinit var quickChatMvpView: GroupPanel
    // 默认打开的面板
    private var openPanel = 0
    // 绑定视图
    lateinit var binding: DragRoomBinding
    // 聊天管理
    private var chatPresenter: MikeView<GroupPanel>? = null
    // 会话信息
    private var conversation: Conversation? = null
    // 用户是否已被禁言
    var isUserForbidden = false
    // 是否已发起请求
    @JvmField
    var isConversationRequested = false
    // 上麦申请列表弹窗
    private var applyListDialog: ApplyListDialog? = null

    /**
     * dragState is shared by every instance: settleHeight stores the last settled drag height,
     * onStatusChanged and onDestroy reset it to 0, and bindConversation reports it with the read
     * count.
     */
    companion object {
        @JvmField
        var dragState = 0
    }

    /**
     * Both callbacks only post a UI refresh to the main handler; the logs print the fragment's
     * bound conversation, not the one that changed. Registered in onCreate and removed in
     * onDestroy.
     */
    private val conversationListener = object : ConversationListener() {
        override fun onConversationUpdated(piConversation: PiConversation) {
            IMLog.logDebug("ChatRoomFragment", "onUpdateConversationForNewMsg $conversation")
            refreshRoomUi()
        }

        override fun onConversationsLoaded(list: List<PiConversation>) {
            IMLog.logDebug("ChatRoomFragment", "onUpdateConversationList $conversation")
            refreshRoomUi()
        }
    }

    /**
     * Registered at the end of onViewCreated and removed in onDestroyView, so it only fires while
     * a view exists; a finished or failed request both re-read the mic state.
     */
    private val networkListener: NetworkListener = object : NetworkListener {
        override fun onStart() {
            quickMikePresenter.onStart()
        }

        override fun onFinish() {
            refreshMikeState()
        }

        override fun onError() {
            refreshMikeState()
        }
    }

    /**
     * Callbacks from the bottom chat bar, set on quickChatMvpView in onViewCreated; emoji and
     * keyboard clicks go through the same checks as handleKeyboard.
     */
    private val quickChatListener: ChatInputCallback = object : ChatInputCallback {
        override fun onEmojiClick() {
            // Checks in order: room-wide IM ban, then this user's forbidden flag, then member type
            // 0 or 1, which open the chat only when CommonUtils.isRoomRestricted is true and
            // otherwise get the not-permitted toast; every other member opens it directly in full
            // mode with the emoji entry.
            if (roomInfo.metaInfo.banIM == 1) {
                ToastUtils.showResource(requireContext(), R.string.im_ban_im_chat)
            } else if (isUserForbidden) {
                ToastUtils.showResource(requireContext(), R.string.im_user_forbid_im_chat)
            } else if (roomInfo.myMemberType == 0 || roomInfo.myMemberType == 1) {
                if (CommonUtils.isRoomRestricted(roomInfo)) {
                    openChatFragment(imRoomId, "show_emoji", true)
                } else {
                    ToastUtils.showResource(CommonUtils.getContext(), R.string.im_preview_not_permit)
                }
            } else {
                openChatFragment(imRoomId, "show_emoji", true)
            }
        }

        override fun onInputClick() {
            // Only the room-wide ban blocks the input click; the user forbidden flag is not
            // checked here, and the chat opens with no entry hint and not in full mode.
            if (roomInfo.metaInfo.banIM == 1) {
                ToastUtils.showResource(requireContext(), R.string.im_ban_im_chat)
            } else {
                openChatFragment(imRoomId)
            }
        }

        override fun onMikePanelToggle() {
            quickMikePresenter.toggleMikePanel(true, true)
        }

        override fun onRoomApiCheck() {
            ensureRoomApiReady()
        }

        override fun onKeyboardClick() {
            handleKeyboard()
        }

        override fun onMuteToggle() {
            quickMikePresenter.toggleMute()
        }
    }

    /**
     * Added to ConversationCache.handlers in onCreate only if not already there, and removed in
     * onDestroy.
     */
    private val roomEventListener: RoomListener = object : RoomListener {
        override fun onRoomJoined(room: RoomInfo) {
            IMLog.logDebug("ChatRoomFragment", "onEnterRoom ${roomInfo.metaInfo.roomId}")
            // Events are matched against roomId, which is set once in onCreate, but the presenter
            // receives the fragment's current roomInfo rather than the event's room.
            if (room.metaInfo.roomId == roomId) {
                quickMikePresenter.onEnterRoom(roomInfo)
            }
        }

        override fun onRoomLeft(room: RoomInfo) {
            IMLog.logDebug("ChatRoomFragment", "onExitRoom ${roomInfo.metaInfo.roomId}")
            if (room.metaInfo.roomId == roomId) {
                quickMikePresenter.onExitRoom(roomInfo)
            }
        }
    }

    @JvmField
    val chatFragmentListener: ChatUserActionHandler = object : ChatUserActionHandler {
        override fun onUserAction(chatFragment: ChatFragment, shortId: Long, userInfo: UserInfo?) {
            // userInfo must not be null here; a null value throws before anything opens.
            val nickName = userInfo!!.nickName
            val currentShortId = ConversationServiceImpl.shortIdByUid[userInfo.userId]
            // No short id cached for this user yet: the dialog loads the conversation and its
            // callback opens it with the loaded short id, so the chat opens only after loading.
            if (currentShortId == null) {
                SimpleCallbackDialog(
                    requireContext(),
                    userInfo.userId
                ) { loadedConversation ->
                    openChatFragment(loadedConversation.conversationShortId, title = nickName, replaceExisting = true)
                }.show()
                return
            }
            openChatFragment(currentShortId, title = nickName, replaceExisting = true)
        }

        override fun onStatusChanged(chatFragment: ChatFragment, shortId: Long) {
            // The chat page closed itself, so the drag height no longer applies; the placeholder
            // is hidden only when chat_container is empty or its fragment is detached.
            dragState = 0
            chatFragment.hideAndRemoveFragment(parentFragmentManager)
            val fragment =
                parentFragmentManager.findFragmentById(R.id.chat_container)
            if (fragment == null || fragment.isDetached) {
                binding.dragPlaceHolder.visibility = View.GONE
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        IMLog.logDebug("ChatRoomFragment", "onCreate")
        // Both arguments are required: a missing arguments bundle throws here, and a missing panel
        // key yields 0, which handleOpenPanel treats through its else branch.
        roomInfo = arguments?.getParcelable<RoomInfo>("arg_room_info")!!
        openPanel = arguments?.getInt("arg_open_pannel")!!
        roomId = roomInfo.metaInfo.roomId
        imRoomId = roomInfo.imRoomId
        // Member type 0 or 1 is treated as manager throughout, deciding the presenter in
        // bindConversation and the open path in openChatFragment.
        isManager = roomInfo.myMemberType == 0 || roomInfo.myMemberType == 1
        ConversationServiceImpl.addListener(conversationListener)
        // Room type 1 gets the single-room panel and presenter; any other type gets the group
        // pair. The presenter keeps the panel it was built with, so quickChatMvpView must not be
        // replaced later.
        if (roomInfo.metaInfo.roomType == 1) {
            quickChatMvpView = QuickChatPanel(this@ChatRoomFragment)
            quickMikePresenter = SingleQuickMikePresenter(
                this@ChatRoomFragment, quickChatMvpView, roomInfo
            )
        } else {
            quickChatMvpView = GroupChatPanel(this@ChatRoomFragment)
            quickMikePresenter = GroupQuickMikePresenter(
                this@ChatRoomFragment, quickChatMvpView, roomInfo
            )
        }
        // The listeners above call quickMikePresenter directly, so it must exist before any of
        // them can fire.
        quickMikePresenter.onCreate()

        // 分享入口曝光上报
        if (roomInfo.metaInfo.roomType != 1) {
            val shareType = ShareType.ROOM
            val shareButtonType = ShareChannel.ALL
            val shareId = roomId.toString()
            val json = JSONObject()
            CommonUtils.putSafely(json, "pi_current_page", "room")
            CommonUtils.putSafely(json, "pi_current_position", "default")
            CommonUtils.putSafely(json, "pi_share_type", shareType.type)
            CommonUtils.putSafely(json, "pi_share_button_type", shareButtonType.type)
            CommonUtils.putSafely(json, "pi_share_id", shareId)
            AppLogNewUtils.onEventV3("pi_share_entrance_show", json)
            PiLog.d("ShareMonitor", "pi_share_entrance_show -> $json")
        }

        // The contains check keeps a re-created fragment's listener from being registered twice in
        // the shared list.
        val roomListeners = ConversationCache.handlers
        if (!roomListeners.contains(roomEventListener)) {
            roomListeners.add(roomEventListener)
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        binding = DragRoomBinding.inflate(inflater, container, false)
        val rootView = binding.root
        return rootView
    }

    override fun onDestroy() {
        super.onDestroy()
        dragState = 0
        // Order mirrors onCreate: the presenter is torn down, the chat presenter receives an empty
        // speaking map, then both listeners are unregistered so no callback reaches a destroyed
        // fragment.
        quickMikePresenter.onDestroy()
        chatPresenter?.onSpeakingChanged(emptyMap())
        ConversationServiceImpl.removeListener(conversationListener)
        ConversationCache.handlers.remove(roomEventListener)
    }

    private fun refreshMikeState() {
        quickMikePresenter.refreshMikeState()
    }

    override fun onDestroyView() {
        super.onDestroyView()
        NetworkChangeReceiver.removeListener(networkListener)
    }

    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
        // Reads the resources' orientation rather than newConfig; landscape reports visible,
        // portrait hidden, and any other value leaves the presenter unchanged.
        when (resources.configuration.orientation) {
            Configuration.ORIENTATION_PORTRAIT -> {
                quickMikePresenter.onVisibilityChanged(false)
            }

            Configuration.ORIENTATION_LANDSCAPE -> {
                quickMikePresenter.onVisibilityChanged(true)
            }
        }
    }

    override fun onResume() {
        super.onResume()
        chatPresenter?.onMicStateChanged(emptyMap())
    }

    override fun onStop() {
        super.onStop()
        chatPresenter?.onRoomUserStatusChanged(emptyMap())
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The panel must be in the bottom frame before the presenter attaches to the same frame
        // and receives the room info.
        quickChatMvpView.addToContainer(binding.frameBottom)
        quickChatMvpView.setInputListener(quickChatListener)
        quickMikePresenter.attachView(binding.frameBottom)
        quickMikePresenter.onRoomInfoChanged(roomInfo)
        // Managers bind at once with no conversation; others bind only when the conversation is
        // already cached, otherwise fetchConversation loads it in the background.
        if (isManager) {
            bindConversation(null)
        } else {
            fetchConversation()
        }
        // True only if binding just happened synchronously, so a non-manager whose conversation is
        // still loading does not get the requested panel opened here.
        if (isConversationRequested) {
            handleOpenPanel(roomId, imRoomId, openPanel, "")
        }
        binding.dragPlaceHolder.tag = imRoomId
        binding.dragPlaceHolder.dragListener = object : PlaceHolderListener {
          override fun settleHeight(layout: DragPlaceHolderLayout, y: Int, height: Int) {
            // The drag callback can outlive the fragment's attachment, so it stops when no
            // fragment manager is available.
            if (fragmentManager == null) {
                return
            }
            // 拖动到最小状态时关闭聊天页面
            if (height == 3) {
                var fragment =
                    parentFragmentManager.findFragmentById(R.id.other_chat_container)
                if (fragment != null) {
                    fragment.hideAndRemoveFragment(parentFragmentManager)
                }
                fragment = parentFragmentManager.findFragmentById(
                    R.id.chat_container
                )
                if (fragment != null) {
                    fragment.hideAndRemoveFragment(parentFragmentManager)
                }
                binding.dragPlaceHolder.visibility = View.GONE
            }
            dragState = height
          }
        }
        binding.viewDivider.setOnTouchListener(PlaceholderTouchListener(this))
        // Collects room-info updates for the view's lifetime; only emissions with errorCode 0 are
        // applied.
        viewLifecycleOwner.lifecycleScope.launch {
            PluginManager.safeGet(RoomApi::class.java).observeRoomInfo().collect { createRoom ->
                if (createRoom.errorCode == 0) {
                    val oldRoom = roomInfo
                    IMLog.logDebug(
                        "ChatRoomFragment",
                        "isSame: ${roomInfo == createRoom} : $oldRoom, curRoom: $createRoom"
                    )
                    // roomInfo and isManager are updated before the detached check so later clicks
                    // use the new room even if no UI change follows.
                    roomInfo = createRoom
                    isManager = createRoom.myMemberType == 0 || createRoom.myMemberType == 1
                    quickMikePresenter.onRoomInfoChanged(createRoom)
                    if (isDetached) {
                        return@collect
                    }
                    val wasManager = oldRoom.myMemberType == 0 || oldRoom.myMemberType == 1
                    val nowManager =
                        createRoom.myMemberType == 0 || createRoom.myMemberType == 1
                    // Only a change across the manager boundary rebinds: the flag is cleared so
                    // bindConversation can run again, managers bind with no conversation, and
                    // others drop the old IM room from the registry, fetch again and reopen the
                    // chat if the top frame still holds an attached page.
                    if (wasManager != nowManager) {
                        chatPresenter?.onSpeakingChanged(emptyMap())
                        isConversationRequested = false
                        if (createRoom.myMemberType == 0 || createRoom.myMemberType == 1) {
                            bindConversation(null)
                        } else {
                            ConversationRegistry.remove(oldRoom.imRoomId)
                            fetchConversation()
                            val topFragment =
                                parentFragmentManager.findFragmentById(binding.frameTop.id)
                            if (topFragment != null && topFragment.isAdded && !topFragment.isDetached) {
                                openChatFragment(imRoomId)
                            }
                        }
                    }
                    // Auto-unmute applies only when the activity state moves from 20 to 30 in a
                    // single update, the user is manager-type and the mic is muted; for example 20
                    // to 30 with member type 1 and muted calls setMuted(false) and refreshes the
                    // mic view.
                    val wasMike = oldRoom.metaInfo.currentActivityState == 20
                    val nowMike = createRoom.metaInfo.currentActivityState == 30
                    val canSpeak =
                        createRoom.myMemberType == 0 || createRoom.myMemberType == 1
                    if (wasMike && nowMike &&
                        canSpeak && PiRtcService.isMikeMuted
                    ) {
                        PiRtcService.setMuted(false)
                        refreshMikeState()
                    }
                    if (oldRoom.metaInfo.banIM != createRoom.metaInfo.banIM) {
                        quickChatMvpView.setLoadMoreEnabled(createRoom.metaInfo.banIM == 1)
                    }
                }
            }
        }
        // A separate launch so the forbidden-IM check does not wait behind the room-info collect
        // above.
        viewLifecycleOwner.lifecycleScope.launch {
            processForbidImStatus()
        }
        NetworkChangeReceiver.addListener(networkListener)
    }

    /**
     * 根据 openPanel 打开对应的面板或页面
     */
    fun handleOpenPanel(roomId: Long, imRoomId: Long, openPanel: Int, title: String) {
        // Example: code 7 opens the room chat in full mode with the keyboard hint, code 6 does the
        // same without full mode; 2, 3 and 5 do nothing.
        when (openPanel) {
            1 -> {
                // Both early returns apply only when the hosting activity's page name is
                // profile_window; the activity must be a BaseActivity or the cast throws.
                if ("profile_window" == (activity as BaseActivity).getPageName() && roomInfo.metaInfo.roomType == 2) {
                    return
                }
                if ("profile_window" == (activity as BaseActivity).getPageName() && roomInfo.metaInfo.roomType == 1 && roomInfo.userCount.onlineUsers == 2) {
                    return
                }
                openChatFragment(imRoomId, title = title)
            }

            2, 3, 5 -> {}

            4 -> ensureRoomApiReady()

            6 -> openChatFragment(imRoomId, "show_keyboard", false, title)

            7 -> openChatFragment(imRoomId, "show_keyboard", true, title)

            8 -> {
                // Existing chat pages are removed before the apply list shows; a dialog already
                // showing is reused by resetting its cursor to -1 and reloading, otherwise any old
                // one is dismissed and a new one is shown.
                detachChatContainers()
                if (roomId == roomInfo.metaInfo.roomId) {
                    if (applyListDialog == null || applyListDialog!!.dialog == null || !applyListDialog!!.dialog!!
                            .isShowing
                    ) {
                        if (applyListDialog != null) {
                            applyListDialog!!.dismiss()
                        }
                        applyListDialog = ApplyListDialog(roomId)
                        applyListDialog!!.show(
                            parentFragmentManager, "DiasApplyListDialog"
                        )
                    } else {
                        applyListDialog!!.nextCursor = -1L
                        applyListDialog!!.loadApplyList()
                    }
                } else {
                    enterRoom(roomId)
                }
            }

            else -> {
                // The default path does nothing while the room API reports a room open.
                if (PluginManager.safeGet(RoomApi::class.java).isRoomOpen()) {
                    return
                }
                // For create scene 2 the first visit in this room only sets the stored flag and
                // calls ensureRoomApiReady; later visits fall through to the checks below.
                if (roomInfo.metaInfo.roomId == roomId && roomInfo.metaInfo.createScene == 2) {
                    val key = with(ImRoomSpStore) { "create_room_show".buildKey() }
                    if (!ImRoomSpStore.getBoolean(key, false)) {
                        ImRoomSpStore.putBoolean(key, true)
                        ensureRoomApiReady()
                        return
                    }
                }
                // Unread messages open the chat: with 3 unread the room chat opens. Note that
                // this.imRoomId is used, not the parameter.
                val unreadCount = if (conversation == null) 0L else conversation!!.unreadCount
                if (unreadCount > 0L) {
                    openChatFragment(this.imRoomId, title = title)
                    return
                }
                // With at most one user online the chat opens, except in a type 1 room whose user
                // list is empty or whose first user has friendship 2.
                if (roomInfo.userCount.onlineUsers <= 1) {
                    if (roomInfo.metaInfo.roomType == 1) {
                        val users = roomInfo.users
                        if (users == null || users.isEmpty()) return
                        if (users[0].userInfo.friendship == 2) return
                    }
                    openChatFragment(this.imRoomId, title = title)
                }
            }
        }
    }

    /**
     * 进入指定房间
     */
    private fun enterRoom(roomId: Long) {
        val roomApi = PluginManager.safeGet(RoomApi::class.java)
        val context = requireContext()
        val location = AppLocation("room")
        // Enters the room with source code 8 and a location tagged room.
        roomApi.enterRoom(context, roomId, 8, location = location)
    }

    /**
     * Same checks as the emoji click, but the chat opens with the keyboard hint.
     */
    private fun handleKeyboard() {
        if (roomInfo.metaInfo.banIM == 1) {
            ToastUtils.showResource(requireContext(), R.string.im_ban_im_chat)
        } else if (isUserForbidden) {
            ToastUtils.showResource(requireContext(), R.string.im_user_forbid_im_chat)
        } else if (roomInfo.myMemberType == 0 || roomInfo.myMemberType == 1) {
            if (CommonUtils.isRoomRestricted(roomInfo)) {
                openChatFragment(imRoomId, "show_keyboard", true)
            } else {
                ToastUtils.showResource(
                    CommonUtils.getContext(),
                    R.string.im_preview_not_permit
                )
            }
        } else {
            openChatFragment(imRoomId, "show_keyboard", true)
        }
    }

    /**
     * 拉取会话信息
     */
    private fun fetchConversation() {
        // A cached conversation is bound at once; otherwise it is loaded from the room's IM info,
        // and the load only posts a UI refresh and does not call bindConversation itself.
        val conversation = ConversationManager.getInstance().getConversationByShortId(imRoomId)
        if (conversation != null) {
            bindConversation(conversation)
        } else {
            MessageReporter.getInstance()
                .loadConversation(
                    roomInfo.imRoomInfo.inboxType,
                    roomInfo.imRoomInfo.conversationId,
                    roomInfo.imRoomInfo.conversationShortId,
                    roomInfo.imRoomInfo.conversationType,
                    object : Listener<Conversation> {
                        override fun onEvent(conversation: Conversation) {
                            refreshRoomUi()
                        }

                        override fun onResult(error: IMError) {
                            IMLog.logError("ChatRoomFragment", "getConversationInfo error $error")
                        }
                    })
        }
    }

    /**
     * 在主线程刷新页面
     */
    private fun refreshRoomUi() {
        // Posting keeps the refresh on the main thread whichever thread the conversation or load
        // callback arrives on.
        MainHandlerHolder.mainHandler.post(ChatFragmentResumeTask(this))
    }

    /**
     * 绑定会话，并上报已读数、标记已读
     */
    fun bindConversation(c: Conversation?) {
        // Binds at most once until isConversationRequested is cleared, which only the room-info
        // collect does on a role change.
        if (isConversationRequested) {
            return
        }
        isConversationRequested = true
        this.conversation = c
        // Managers get the preview presenter built with the fragment; others get the conversation
        // presenter built with the view's context, so the binding must already be inflated.
        val rawView: MikeView<GroupPanel> = if (isManager) {
            PreviewQuickChatPresenter(
                this@ChatRoomFragment, quickChatMvpView, roomInfo
            )
        } else {
            ConversationQuickChatPresenter(
                binding.root.context, quickChatMvpView, roomInfo
            )
        }
        chatPresenter = rawView
        chatPresenter!!.onRoomIdChanged(imRoomId)
        if (c != null) {
            // 上报已读消息数，免打扰会话记为负数
            val shortId = c.conversationShortId
            val unreadCount = c.unreadCount
            val isMute = c.isMute
            val json = JSONObject()
            // Muted conversations are reported as negative: 5 unread and muted sends -5, while 5
            // unread and not muted sends 5.
            val readCount = if (isMute) unreadCount * -1 else unreadCount
            val currentRoom = PluginManager.safeGet(RoomApi::class.java).getCurrentRoom()
            json.put("pi_read_message_num", readCount)
            IMMessageEventUtils.putChatShowType(json, dragState)
            // With a current room its info is attached; otherwise only the conversation short id
            // identifies the event.
            if (currentRoom != null) {
                IMMessageEventUtils.putRoomInfo(json, currentRoom)
            } else {
                json.put("pi_conversation_short_id", shortId)
            }
            AppLogNewUtils.onEventV3("pi_im_message_read_cnt", json)
            IMLog.logInfo("IMEventUtils", "reportMessage reportReadCount")

            // 标记会话已读
            IMLog.logDebug("PiConversationService", "markRead $imRoomId")
            // The conversation to mark read is looked up again by imRoomId, not taken from c, and
            // only one with unread messages is marked.
            val target = ConversationManager.getInstance().getConversationByShortId(imRoomId)
            if (target != null && target.unreadCount > 0L) {
                val conversationId = target.conversationId
                val reporter = MessageReporter.getInstance()
                ConversationManager.inst()
                    .markRead(conversationId, ReadReportCallback(reporter, conversationId))
            }
        }
    }

    /**
     * 打开会话页，会话未加载时先弹出加载弹窗
     */
    private fun openChatFragment(
        conversationShortId: Long, enterInfo: String = "",
        fullMode: Boolean = false, title: String = "",
        replaceExisting: Boolean = false
    ) {
        // The last boolean in each constructor marks a target other than the room's own
        // conversation, as in a private chat opened from a user action.
        val params = ChatFragment.ChatParamData(
            roomInfo, conversationShortId, 1,
            isManager, enterInfo, conversationShortId != roomInfo.imRoomInfo.conversationShortId,
            fullMode, 1, title, replaceExisting
        )
        val openTask = ChatTabSwitchTask(
            fullMode, this, conversationShortId != roomInfo.imRoomInfo.conversationShortId, params, replaceExisting
        )
        val isTargetLoaded = ConversationServiceImpl.getConversation(conversationShortId) != null
        // A conversation other than the room's opens only if the service already holds it;
        // otherwise a loading failure toast and error log are all that happen.
        if (conversationShortId != roomInfo.imRoomInfo.conversationShortId) {
            if (isTargetLoaded) {
                openTask.run()
            } else {
                ToastUtils.showResource(
                    CommonUtils.getContext(),
                    R.string.im_chat_loading_fail
                )
                IMLog.logError(
                    "ChatRoomFragment",
                    "toChatFragment conversation is null " + roomInfo.imRoomId + " " + params
                )
            }
        } else if (isManager) {
            openTask.run()
        } else if (isTargetLoaded) {
            openTask.run()
        } else {
            val dialog =
                LoadConversationDialog(requireContext(), roomInfo.imRoomInfo, fullMode)
            dialog.listener = ConversationLoadCallback(params, dialog, openTask)
            dialog.show()
        }
    }

    /**
     * Removes whatever fragment fills the given container, but only if it is added and not
     * detached.
     */
    fun detachFragment(containerId: Int) {
        val fragment =
            parentFragmentManager.findFragmentById(containerId)
        if (fragment != null && fragment.isAdded && !fragment.isDetached) {
            fragment.hideAndRemoveFragment(parentFragmentManager)
        }
    }

    /**
     * 移除聊天容器中的页面并隐藏拖动布局
     */
    fun detachChatContainers() {
        // Same teardown as the collapsed drag: both chat containers are emptied and the
        // placeholder hidden; it needs the view binding, so it must not run before onCreateView.
        if (fragmentManager == null) {
            return
        }
        var fragment =
            parentFragmentManager.findFragmentById(R.id.other_chat_container)
        if (fragment != null) {
            fragment.hideAndRemoveFragment(parentFragmentManager)
        }
        fragment = parentFragmentManager.findFragmentById(R.id.chat_container)
        if (fragment != null) {
            fragment.hideAndRemoveFragment(parentFragmentManager)
        }
        binding.dragPlaceHolder.visibility = View.GONE
    }

    private fun ensureRoomApiReady() {
        // Calls clearRoom only when the room API reports no room open; when a room is open it does
        // nothing.
        if (!PluginManager.safeGet(RoomApi::class.java).isRoomOpen()) {
            PluginManager.safeGet(RoomApi::class.java).clearRoom()
        }
    }
}
