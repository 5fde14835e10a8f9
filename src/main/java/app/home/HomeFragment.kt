/*
 * Builds the home screen's single RecyclerView list from three sources: message-box entries pinned
 * at the top, IM conversations turned into session rows, and recommended users, all shown under an
 * inflated header. Conversations from the room owner's listener or cache go through
 * updateSessionList, and box data from HomeBoxRequest goes through updateMessageBoxes.
 * fetchSessions adds recommendations while boxCount plus sessionCount stays at 5 or below. A
 * main-thread refreshRunnable repeats every 30 seconds; resume, login and scroll-idle reschedule
 * it, and pause and logout cancel it. The summed unread counters feed the launcher badge and the
 * host's ScrollController.
 */
package app.home

import android.net.Uri
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.ViewStub
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.PopupWindow
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.app.NotificationManagerCompat
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.SimpleItemAnimator
import app.hybrid.monitor.util.CommonUtils.fitsStatusBar
import com.bytedance.android.pi.ui.viewbinding.fragmentViewBinding
import app.hybrid.monitor.util.CommonUtils.safePut
import com.bytedance.android.pi.R
import app.account.login.LoginService
import app.ui.base.BaseFragment
import app.ui.room.HomeBackgroundDrawable
import app.party.dialog.ConfirmDialog
import app.exposure.ExposureListener
import app.exposure.ExposureTracker
import app.im.RoomService
import app.im.listener.ConversationListener
import com.bytedance.android.pi.im.model.PiConversation
import com.bytedance.android.pi.log.PiLog
import com.bytedance.android.pi.main.databinding.FragmentHomeBinding
import app.home.message.SessionListAdapter
import home.net.HomeBoxRequest
import app.home.cache.ConversationCache
import app.home.cache.ConversationInfo
import app.home.cache.MessageBoxCache
import com.bytedance.android.pi.main.home.model.BaseInfo
import com.bytedance.android.pi.main.home.model.MessageBoxInfo
import com.bytedance.android.pi.main.home.model.RecommendFriendInfo
import com.bytedance.android.pi.main.home.model.UserSessionInfo
import app.home.topfriend.TopOnlineFriendController
import app.home.ui.HomeLog
import app.home.ui.SpaceItemDecoration
import com.bytedance.android.pi.main.home.view.SessionLinearLayoutManager
import party.api.ScrollController
import app.download.PrivateApiManager
import app.profile.impl.ProfileApi
import app.intent.hook.DialogCancelAction
import app.intent.hook.NotificationSettingsAction
import app.intent.hook.PushFlags
import app.friend.relation.refreshAllCache
import app.friend.relation.RelationManager
import app.friend.log.FriendRequestEvents
import app.core.locator.PluginManager
import app.cache.CommonSpStore
import j.g.a.g.ws.WsMsgHelper
import j.g.a.g.ws.WsMsgListener
import j.g.a.g.ws.WsServiceType
import com.bytedance.common.wschannel.model.WsChannelMsg
import net.NetworkStatus
import app.hybrid.monitor.util.CommonUtils.hasText
import com.gyf.immersionbar.ImmersionBar
import com.ss.android.common.lib.AppLogNewUtils
import com.ss.android.newmedia.quavinex.RedBadgerManager
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import org.json.JSONObject
import java.util.concurrent.atomic.AtomicBoolean
import kotlin.jvm.internal.Ref

/**
 * Keeps the list state shared by the lifecycle callbacks, the listeners and the refresh timer;
 * every method that touches the adapter or these counters runs on the main thread.
 */
class HomeFragment : BaseFragment(R.layout.fragment_home) {
    /**
     * The binding is built with FragmentHomeBinding::bind over the fragment_home layout passed to
     * BaseFragment.
     */
    private val binding by fragmentViewBinding(FragmentHomeBinding::bind)

    /**
     * The adapter keeps pinnedSessions (boxes), sessions and recommendList separately, and items
     * as their concatenation in that order after the header rows counted by headerCount().
     */
    lateinit var sessionListAdapter: SessionListAdapter

    lateinit var sessionList: RecyclerView
    lateinit var topViewContainer: View
    /**
     * Null when there is no context or the header has no online-list stub, so every use goes
     * through a safe call.
     */
    var onlineListManager: TopOnlineFriendController? = null
    var searchView: ImageView? = null
    /**
     * Exposed as a plain public field, with no Kotlin accessors, for callers outside this class.
     */
    @JvmField
    var popupWindow: PopupWindow? = null
    /**
     * Sum of unread counts over non-muted conversations, rebuilt from zero on each
     * updateSessionList call.
     */
    var sessionUnreadCount: Long = 0
    /**
     * Sum of box unread counts, rebuilt on each updateMessageBoxes call; added to
     * sessionUnreadCount and cast to Int for the badge and scrollTo.
     */
    var boxUnreadCount: Long = 0
    /**
     * Compared together with sessionCount against 5 to decide whether recommendation rows are
     * fetched or removed.
     */
    var boxCount = 0
    var sessionCount = 0
    var firstLoad = true
    /**
     * Keyed by conversationShortId; updateSessionList adds or replaces entries, and the code here
     * never removes any.
     */
    var sessionMap: HashMap<Long, UserSessionInfo> = HashMap()
    /**
     * Set in onPause and cleared in onResume; refreshRunnable returns without rescheduling while
     * it is true.
     */
    var paused = false
    /**
     * The first updateSessionList call flips it from false to true and forces a network detail
     * load; later calls reach the network only when a group conversation needs reloading.
     */
    var sessionLoadPending = AtomicBoolean(false)
    var recentSessionCount = 0
    /**
     * Holds at most the first 10 sessions with a non-zero short id, written to ConversationCache
     * in onPause so the next view creation can draw them before the IM data arrives.
     */
    var recentSessions: MutableList<UserSessionInfo> = ArrayList()

    /**
     * Posting to the main looper lets refreshRunnable touch views and the adapter directly.
     */
    val mainHandler: Handler = Handler(Looper.getMainLooper())

    override fun initImmersionBar() {
        super.initImmersionBar()
        ImmersionBar.with(this)
            .transparentStatusBar()
            .init()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
    }

    override fun onDestroy() {
        // Listeners are removed here, not in onDestroyView, so they outlive the view but not the
        // fragment.
        PluginManager.safeGet(LoginService::class.java).removeLoginStateListener(loginObserver)
        PluginManager.safeGet(RoomService::class.java).getRoomOwner().removeListener(conversationListener)
        super.onDestroy()
    }

    override fun onPause() {
        super.onPause()
        // Cancels the pending refresh; paused also stops a refresh that was already queued.
        mainHandler.removeCallbacks(refreshRunnable)
        paused = true
        // The saved recent sessions are read back in onViewCreated as the initial list.
        val cacheValue = ConversationInfo(recentSessions)
        ConversationCache.saveValue(cacheValue, ConversationCache.getCacheName())
        // Fresh empty sets make exposure events report again after the next resume.
        RoomApplyLogger.pendingRoomIds = LinkedHashSet()
        RoomApplyLogger.requestedUids = LinkedHashSet()
        // For example, 3 unread sessions plus 4 unread box messages give a badge count of 7, also
        // stored in PushFlags.switchState.
        val totalUnread = (sessionUnreadCount + boxUnreadCount).toInt()
        val context = requireContext()
        RedBadgerManager.inst().applyCount(context, totalUnread)
        PushFlags.switchState = totalUnread
        // Socket notices are ignored while paused; onResume re-adds the listener, but only for a
        // logged-in user.
        WsMsgHelper.removeMsgListener(wsMessageListener)
    }

    override fun onResume() {
        super.onResume()
        // Refreshes right away; the removeCallbacks before postDelayed keeps a single pending
        // timer instead of stacking copies.
        refreshHomeData()
        sessionList.isFocusableInTouchMode = true
        sessionList.requestFocus()
        mainHandler.removeCallbacks(refreshRunnable)
        mainHandler.postDelayed(refreshRunnable, 30000L)
        paused = false
        if (PluginManager.safeGet(LoginService::class.java).isLogin()) {
            WsMsgHelper.addMsgListener(wsMessageListener)
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val homePageBinding = binding
        homePageBinding.fragmentRootView.background = HomeBackgroundDrawable(homePageBinding.fragmentRootView)

        sessionList = homePageBinding.homeSessionList
        val searchButton = homePageBinding.homePageSearchView
        searchView = searchButton
        searchButton.setOnClickListener(OpenPlatformClickListener.instance)

        homePageBinding.homePageAddView.setOnClickListener(PopupToggleListener(this))

        sessionListAdapter = SessionListAdapter(this)

        val inflater = LayoutInflater.from(context)
        // Inflated against the root for layout params but left unattached, because the adapter
        // shows it as its header row.
        topViewContainer = inflater.inflate(R.layout.home_top_view_layout, this.view as ViewGroup, false)

        val topFriendContainer: ConstraintLayout = topViewContainer.findViewById(R.id.home_top_view_container)
        topViewContainer.findViewById<LinearLayout>(R.id.home_top_view_all_friend).setOnClickListener(FriendListClickListener.instance)

        // Show the top view as the list header
        if (sessionListAdapter.headerView != topViewContainer) {
            sessionListAdapter.headerView = topViewContainer
        }
        sessionListAdapter.notifyDataSetChanged()

        val context = context
        val onlineListStub = topViewContainer.findViewById<ViewStub>(R.id.view_stub_online_list)
        // The online-friend controller needs both a context and the stub inside the header.
        val onlineController = if (context != null && onlineListStub != null) {
            TopOnlineFriendController(context, onlineListStub, topFriendContainer, this)
        } else {
            null
        }
        onlineListManager = onlineController!!

        sessionList.addItemDecoration(SpaceItemDecoration(0, 16))
        sessionList.layoutManager = SessionLinearLayoutManager(requireContext())
        sessionList.adapter = sessionListAdapter
        // Change animations are disabled below, so the notifyItemRangeChanged calls in
        // updateMessageBoxes redraw the box rows in place without a cross-fade.
        sessionList.isFocusableInTouchMode = true
        (sessionList.itemAnimator as SimpleItemAnimator).supportsChangeAnimations = false
        sessionList.requestFocus()
        // The scroll listener pushes the next refresh back to 30 seconds after each scroll stops.
        sessionList.addOnScrollListener(scrollListener)

        val loginService = PluginManager.safeGet(LoginService::class.java)
        // A user already logged in is connected now; later login changes arrive through
        // loginObserver.
        if (loginService.isLogin()) {
            onUserLoggedIn()
        }

        // The same observer is removed in onDestroy.
        loginService.setLoginStateListener(loginObserver)

        val initialList = ArrayList<BaseInfo>()
        val cached = ConversationCache.readValue(ConversationCache.getCacheName())
        // Cached sessions are shown only when the cache holds any; then the live room-owner
        // conversations replace them through updateSessionList.
        if (cached?.list?.isNotEmpty() == true) {
            val fromCache = ConversationCache.readValue(ConversationCache.getCacheName())
            fromCache?.list?.let { initialList.addAll(it) }
            sessionListAdapter.setSessions(initialList, true)
            // At this point the unread counters hold whatever earlier calls left, which is 0 on a
            // fresh fragment.
            val totalUnread = (sessionUnreadCount + boxUnreadCount).toInt()
            (context as? ScrollController)?.scrollTo(0, totalUnread)
            updateSessionList(PluginManager.safeGet(RoomService::class.java).getRoomOwner().getConversations())
        }

        // Cached boxes fill the top rows before requestBoxInfo's network reply can replace them.
        val cachedBoxes = MessageBoxCache.readValue(MessageBoxCache.getCacheName())
        val cachedBoxList = cachedBoxes?.boxList
        if (cachedBoxList != null && cachedBoxList.isNotEmpty()) {
            updateMessageBoxes(cachedBoxList)
        }

        requestBoxInfo()

        fitsStatusBar(this, binding.immersionView)

        // The tracker calls impressionListener with list positions as rows enter or leave view.
        impressionTracker.attach(sessionList, impressionListener)
    }

    // Reports exposure events for list items once they become visible
    val impressionListener = object : ExposureListener {
        // Only visible rows are reported, and the position is checked against the adapter's items
        // size before indexing.
        override fun onItemViewVisible(visible: Boolean, position: Int) {
            if (!visible) return
            val dataList = sessionListAdapter.items
            if (dataList == null || dataList.size <= position) return
            val item = dataList[position]

            when (item) {
                is MessageBoxInfo -> {
                    // Box rows without log text are never reported; the rest are reported once per
                    // title until onPause resets the set. The log string is parsed as a JSON
                    // object and gets the unread count added.
                    if (hasText(item.log) && !RoomApplyLogger.requestedUids.contains(item.title)) {
                        RoomApplyLogger.requestedUids.add(item.title)
                        val log = JSONObject(item.log)
                        safePut(log, "pi_unread_message_num", item.unReadCount)
                        AppLogNewUtils.onEventV3("pi_system_cell_show", log)
                    }
                }
                is RecommendFriendInfo -> {
                    // Recommendation rows have no dedup set here, so each visible callback sends
                    // an event.
                    FriendRequestEvents.reportFriendRequestEntranceShow(
                        PluginManager.safeGet(LoginService::class.java).sessionTimeout,
                        item.userId, "main", "default", item.logPb, 0, JSONObject()
                    )
                }
                is UserSessionInfo -> {
                    // Log IM cell exposure once per conversation
                    if (!RoomApplyLogger.pendingRoomIds.contains(item.conversationShortId)) {
                        // The short id goes into the set before the event is built, so repeated
                        // visibility callbacks for the same conversation send nothing more.
                        RoomApplyLogger.pendingRoomIds.add(item.conversationShortId)
                        val log = JSONObject()
                        safePut(log, "pi_room_id", item.roomID)
                        safePut(log, "pi_conversion_short_id", item.conversationShortId)
                        safePut(log, "pi_is_activity_on", item.isParting)
                        safePut(log, "pi_unread_message_num", item.unReadCount)
                        safePut(log, "pi_cell_subtitle", item.desc)
                        // The activity id is added only when isParting is non-zero.
                        if (item.isParting != 0) {
                            safePut(log, "pi_activity_id", item.partyID)
                        }
                        val imContent = item.imContent
                        if (imContent != null) {
                            safePut(log, "pi_cell_up_type", imContent.messageType)
                        }
                        AppLogNewUtils.onEventV3("pi_im_cell_show", log)
                    }
                }
            }
        }
    }
    val impressionTracker = ExposureTracker()

    val wsMessageListener = object : WsMsgListener {
        override fun onMessage(wsMessage: WsChannelMsg?) {
            // A null message is dropped.
            if (wsMessage == null) return
            // The box list is re-requested only for NOTICE service messages whose method is 1.
            if (wsMessage.service == WsServiceType.NOTICE.serviceId() && wsMessage.method == 1) {
                requestBoxInfo()
            }
        }
    }

    /**
     * On logout the push-guide flag for the current sessionTimeout key is cleared. The adapter
     * lists and unread counters are emptied, and the conversation listener, socket listener and
     * timer are all stopped; boxCount and sessionCount keep their old values.
     */
    val loginObserver: (Boolean) -> Unit = { isLogin ->
        if (isLogin) {
            onUserLoggedIn()
        } else {
            CommonSpStore.instance.putBoolean("${PluginManager.safeGet(LoginService::class.java).sessionTimeout}hasShownPushGuide", false)
            val adapter = sessionListAdapter
            adapter.sessions.clear()
            adapter.pinnedSessions.clear()
            adapter.recommendList.clear()
            adapter.items.clear()
            adapter.notifyDataSetChanged()
            sessionUnreadCount = 0
            boxUnreadCount = 0
            PluginManager.safeGet(RoomService::class.java).getRoomOwner().removeListener(conversationListener)
            WsMsgHelper.removeMsgListener(wsMessageListener)
            mainHandler.removeCallbacks(refreshRunnable)
        }
    }

    /**
     * Runs on a fresh login and from onViewCreated for a user already logged in. It connects the
     * room service, registers for conversation changes, starts the online list and requests boxes.
     */
    fun onUserLoggedIn() {
        PluginManager.safeGet(RoomService::class.java).connect()
        PluginManager.safeGet(RoomService::class.java).getRoomOwner().refresh()
        PluginManager.safeGet(RoomService::class.java).getRoomOwner().addListener(conversationListener)
        WsMsgHelper.addMsgListener(wsMessageListener)
        onlineListManager?.start()
        requestBoxInfo()
        // With no conversations yet, the recommendation fetch runs with cacheOnly set to true.
        if (PluginManager.safeGet(RoomService::class.java).getRoomOwner().getConversations().isEmpty()) {
            fetchSessions(true)
        }
        // Show the push permission guide once per user while notifications are disabled
        val context = context
        if (context != null) {
            var notificationEnabled = false
            try {
                // areNotificationsEnabled reports whether the app may post notifications at all.
                notificationEnabled = NotificationManagerCompat.from(context).areNotificationsEnabled()
            } catch (e: Exception) {
                // a failed check counts as disabled
            }
            if (!notificationEnabled) {
                val spCache = CommonSpStore.instance
                // The flag key starts with the value of sessionTimeout, so the guide shows at most
                // once per key until logout clears it.
                if (!spCache.getBoolean("${PluginManager.safeGet(LoginService::class.java).sessionTimeout}hasShownPushGuide", false)) {
                    val params = ConfirmDialog.ConfirmDialogParams(context)
                    params.negativeText = context.getString(R.string.common_cancel)
                    params.positiveText = context.getString(R.string.push_go_authorize)
                    params.title = context.getString(R.string.push_guide_title)
                    params.negativeCallback = DialogCancelAction
                    params.positiveCallback = NotificationSettingsAction(context)
                    val dialog = ConfirmDialog(context, params)
                    // A non-cancelable dialog can only be closed through its cancel or authorize
                    // callback.
                    dialog.setCancelable(false)
                    dialog.show()
                    // The flag is written right after show(), so cancelling the dialog still
                    // counts as shown.
                    spCache.putBoolean("${PluginManager.safeGet(LoginService::class.java).sessionTimeout}hasShownPushGuide", true)
                }
            }
        }
        // Restarts the 30-second refresh from the moment of login.
        mainHandler.removeCallbacks(refreshRunnable)
        mainHandler.postDelayed(refreshRunnable, 30000L)
    }

    fun updateSessionListState() {
        // For example, 2 boxes and 3 sessions sum to 5, so recommendations are fetched; 2 boxes
        // and 4 sessions sum to 6, so they are removed.
        if (boxCount + sessionCount <= 5) {
            fetchSessions(false)
        } else {
            sessionListAdapter.removeRecommendations()
        }
    }

    val refreshRunnable: Runnable = object : Runnable {
        override fun run() {
            // Returning here skips the postDelayed at the end, so the timer stays stopped until
            // onResume, login, scroll idle or updateSessionList posts it again.
            if (paused) return
            if (!PluginManager.safeGet(LoginService::class.java).isLogin()) return

            refreshHomeData()

            onlineListManager?.requestFriendList()

            // The adapter's sessions are shuffled and cloned before status checks, and each is
            // cast to UserSessionInfo.
            val cloned = sessionListAdapter.sessions.shuffled().map { info -> (info as UserSessionInfo).clone() }
            val shuffledBase = cloned as MutableList<BaseInfo>
            if (shuffledBase.isNotEmpty()) {
                val ids = ArrayList<String>()
                val idToInfo = HashMap<Long, UserSessionInfo>()
                for (baseInfo in shuffledBase) {
                    if (baseInfo is UserSessionInfo) {
                        ids.add(baseInfo.conversationShortId.toString())
                        idToInfo[baseInfo.conversationShortId] = baseInfo
                    }
                }
                val shuffled = ids
                val infoMap = idToInfo
                // Ids are split into pages of 20; for example, 45 ids give ceil(45 / 20.0) = 3
                // pages, and 3 coroutines are launched.
                val batchSize = 20
                val totalPages = Math.ceil((shuffled.size / batchSize.toDouble())).toInt()
                // The counter and page index objects are shared by every launched job, with the
                // page index starting at 1.
                val finishedCount = Ref.IntRef()
                val pageIndex = Ref.IntRef()
                pageIndex.element = 1
                var current = 1
                while (current <= totalPages) {
                    lifecycleScope.launch {
                        SessionStatusUpdateJob(finishedCount, shuffled, pageIndex, totalPages, this@HomeFragment, shuffledBase, infoMap).run()
                    }
                    current++
                }
            }

            // Schedules the next run 30 seconds later when neither guard returned early.
            mainHandler.postDelayed(this, 30000L)
        }
    }

    fun refreshHomeData() {
        // The novice-room reload runs in its own coroutine and does not delay the steps below.
        lifecycleScope.launch { reloadNoviceUserRoom() }
        // Sessions are rebuilt from the room owner only when the adapter has none, so the timer
        // does not rebuild a list that is already filled.
        if (sessionListAdapter.sessions.isEmpty()) {
            updateSessionList(PluginManager.safeGet(RoomService::class.java).getRoomOwner().getConversations())
        }
        requestBoxInfo()
        // Uses the counts as they are now, before the box request started above has answered.
        if (sessionCount + boxCount > 5) {
            sessionListAdapter.removeRecommendations()
        } else {
            fetchSessions(false)
        }
    }

    /**
     * 拉取消息盒子信息并更新列表
     */
    fun requestBoxInfo() {
        // Logged-out users get no box request, so cached or cleared rows stay as they are.
        if (!PluginManager.safeGet(LoginService::class.java).isLogin()) {
            return
        }
        // The result is applied on the main thread. A null or empty box list changes neither the
        // rows nor MessageBoxCache, so the last shown boxes stay.
        lifecycleScope.launch {
            val boxInfo = HomeBoxRequest.getBoxList()
            PiLog.i("HomeFragment", "data: $boxInfo")
            withContext(Dispatchers.Main) {
                if (boxInfo != null) {
                    val list = boxInfo.boxList
                    if (list != null && list.isNotEmpty()) {
                        updateMessageBoxes(list)
                        MessageBoxCache.saveValue(boxInfo, MessageBoxCache.getCacheName())
                    }
                }
            }
        }
    }

    val scrollListener = object : RecyclerView.OnScrollListener() {
        override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
            // Each time a scroll stops, the refresh countdown restarts at 30 seconds, so a refresh
            // falls 30 seconds after the last scroll.
            if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                mainHandler.removeCallbacks(refreshRunnable)
                mainHandler.postDelayed(refreshRunnable, 30000L)
            }
        }
    }

    /**
     * Each box is copied field by field into a new MessageBoxInfo while its unread count is
     * summed; then the top rows are replaced.
     */
    fun updateMessageBoxes(boxInfoList: List<MessageBoxInfo>) {
        val boxItems = ArrayList<BaseInfo>()
        boxUnreadCount = 0
        boxCount = boxInfoList.size
        for (messageBoxInfo in boxInfoList) {
            val newMessageBoxInfo = MessageBoxInfo(
                messageBoxInfo.title,
                messageBoxInfo.subtitle,
                messageBoxInfo.icon,
                messageBoxInfo.unReadCount,
                messageBoxInfo.updateTime,
                messageBoxInfo.scheme,
                messageBoxInfo.log
            )
            boxUnreadCount += messageBoxInfo.unReadCount.toLong()
            boxItems.add(newMessageBoxInfo)
        }
        val totalUnread = (sessionUnreadCount + boxUnreadCount).toInt()
        (this.context as? ScrollController)?.scrollTo(0, totalUnread)

        val adapter = sessionListAdapter
        // With no pinned rows yet, items is rebuilt in full as boxes, then sessions, then
        // recommendations.
        if (adapter.pinnedSessions.isEmpty()) {
            val allItems = ArrayList<BaseInfo>()
            adapter.pinnedSessions = boxItems
            allItems.addAll(boxItems)
            allItems.addAll(adapter.sessions)
            allItems.addAll(adapter.recommendList)
            adapter.items = allItems
            adapter.notifyDataSetChanged()
        } else {
            // Replace the old box items at the top of the list
            val oldBoxCount = adapter.pinnedSessions.size
            adapter.items.removeAll(adapter.pinnedSessions)
            adapter.items.addAll(0, boxItems)
            adapter.pinnedSessions = boxItems
            // With h header rows, going from 3 to 5 boxes inserts 2 rows at h+3 and changes 3 at
            // h. Going from 5 to 2 removes 3 rows at h+2 and changes 2 at h.
            val start = adapter.headerCount()
            if (oldBoxCount > boxItems.size) {
                adapter.notifyItemRangeRemoved(start + boxItems.size, oldBoxCount - boxItems.size)
            } else if (oldBoxCount < boxItems.size) {
                adapter.notifyItemRangeInserted(start + oldBoxCount, boxItems.size - oldBoxCount)
            }
            adapter.notifyItemRangeChanged(start, minOf(oldBoxCount, boxItems.size))
        }
    }

    fun fetchSessions(cacheOnly: Boolean) {
        // The cacheOnly flag is passed straight through to requestRecommendUser in a
        // lifecycle-bound coroutine.
        lifecycleScope.launch { requestRecommendUser(this@HomeFragment, cacheOnly) }
    }

    /**
     * Turns each conversation into a UserSessionInfo and resets the recent list and unread sum
     * first. It then either starts paged detail loads or hands the rows straight to the adapter.
     */
    fun updateSessionList(conversationList: List<PiConversation>) {
        val sessions = ArrayList<BaseInfo>()
        val idMap = HashMap<Long, UserSessionInfo>()
        val ids = ArrayList<String>()
        recentSessions = ArrayList()
        recentSessionCount = 0
        sessionUnreadCount = 0

        var shouldTriggerNetwork = false
        for (conversation in conversationList) {
            val info = UserSessionInfo()
            info.conversationShortId = conversation.conversationShortId
            val imMessage = conversation.lastMessage
            if (imMessage != null) {
                val messageContent = imMessage.messageContent
                if (messageContent != null) {
                    info.desc = messageContent.msgHint.toString()
                }
            }
            HomeLog.log("conversation", "id " + conversation.conversationShortId + "  time " + conversation.updateTime)
            info.unReadCount = conversation.unreadCount
            info.timeStamp = conversation.updateTime
            info.chatType = conversation.chatType
            info.conversationId = conversation.conversationId
            info.isMute = conversation.isMute
            info.singleChatId = conversation.singleChatUid
            // The whole last message is kept for the exposure log's message type.
            info.imContent = conversation.lastMessage

            // Muted conversations still show their own unread count but add nothing to the badge
            // sum.
            if (!info.isMute) {
                sessionUnreadCount += info.unReadCount
            }

            // A group without a name or with a missing or expired icon has to be reloaded
            if (conversation.chatType != 1) {
                // Only conversations whose chatType is not 1 take name and icon here; chatType 1
                // rows leave both unset in this method.
                val conversationName = conversation.conversationName
                if (!conversationName.isNullOrEmpty()) {
                    val conversationIcon = conversation.conversationIcon
                    if (!conversationIcon.isNullOrEmpty() && conversationIcon.startsWith("https://")) {
                        var isExpire = false
                        val url = conversationIcon
                        if (url.isNotEmpty()) {
                            try {
                                // x-expires is read as Unix seconds; for example, 1000 against a
                                // current 2000 counts as expired. A missing or non-numeric value
                                // also counts as expired.
                                val expire = Uri.parse(url).getQueryParameter("x-expires")
                                if (expire != null && expire.toLong() > System.currentTimeMillis() / 1000) {
                                    isExpire = false
                                } else {
                                    isExpire = true
                                }
                            } catch (ignored: Exception) {
                                ignored.printStackTrace()
                                isExpire = true
                            }
                        }
                        if (!isExpire) {
                            info.name = conversationName
                            info.icon = conversationIcon
                        } else {
                            shouldTriggerNetwork = true
                        }
                    } else {
                        shouldTriggerNetwork = true
                    }
                } else {
                    shouldTriggerNetwork = true
                }
            }

            // Conversations with short id 0 are left out of the list, the maps, the id list and
            // the recent cache.
            if (info.conversationShortId != 0L) {
                ids.add(info.conversationShortId.toString())
                idMap[info.conversationShortId] = info
                sessionMap[info.conversationShortId] = info
                sessions.add(info)
                if (recentSessionCount < 10) {
                    recentSessions.add(info)
                    recentSessionCount++
                }
            }
        }
        // Set after the loop, so an empty conversation list gives a sessionCount of 0.
        sessionCount = sessions.size

        // The network load needs either a group that must be reloaded or the first call. It also
        // needs PrivateApiManager's config to be disabled or the network to be available.
        if ((shouldTriggerNetwork || sessionLoadPending.compareAndSet(false, true)) &&
            (!PrivateApiManager.config.enabled || NetworkStatus.isNetworkAvailable(context))
        ) {
            if (ids.isNotEmpty()) {
                // Load the session details page by page
                val batchSize = 20
                val totalPages = Math.ceil((sessions.size / batchSize.toDouble())).toInt()
                val finishedCount = Ref.IntRef()
                val pageIndex = Ref.IntRef()
                pageIndex.element = 1
                val baseInfos = ArrayList<BaseInfo>()
                var current = 1
                while (current <= totalPages) {
                    val page = current
                    lifecycleScope.launch {
                        requestRoomExtraInfo(finishedCount, ids, pageIndex, totalPages, sessions, baseInfos, this@HomeFragment, idMap, page)
                    }
                    current++
                }
                // After starting a detail load, the next refresh is brought forward to 10 seconds
                // instead of 30.
                mainHandler.removeCallbacks(refreshRunnable)
                mainHandler.postDelayed(refreshRunnable, 10000L)
                updateSessionListState()
            }
        } else {
            // Without a network load, rows keep the locally built names and icons and go to the
            // adapter directly.
            for (baseInfo in sessions) {
                HomeLog.log("HomeFragment", "cache data " + (baseInfo as UserSessionInfo).name + ' ' + baseInfo.icon)
            }
            sessionListAdapter.setSessions(sessions)
        }

        val totalUnread = (sessionUnreadCount + boxUnreadCount).toInt()
        (this.context as? ScrollController)?.scrollTo(0, totalUnread)

        updateSessionListState()
    }

    /**
     * Loaded conversations rebuild the list. Created, updated and deleted conversations refresh
     * the user's profile and start refreshAllCache in GlobalScope, which is not tied to this
     * fragment's lifecycle.
     */
    val conversationListener = object : ConversationListener() {
        private var _profileApi: ProfileApi? = null

        override fun onConversationsLoaded(conversationList: List<PiConversation>) {
            updateSessionList(conversationList)
        }

        override fun onConversationCreated(piConversation: PiConversation) {
            getProfileApi().refreshUserInfo()
            GlobalScope.launch { refreshAllCache() }
        }

        override fun onConversationUpdated(piConversation: PiConversation) {
            getProfileApi().refreshUserInfo()
            GlobalScope.launch { refreshAllCache() }
        }

        override fun onConversationDeleted(piConversation: PiConversation) {
            getProfileApi().refreshUserInfo()
            GlobalScope.launch { refreshAllCache() }
        }

        override fun onConversationTopChanged(piConversation: PiConversation) {
            // Only single chats refresh the other user's relation data and the profile; other pin
            // changes do nothing here.
            if (piConversation.isSingleChat) {
                RelationManager.refreshUserInfo(piConversation.singleChatUid)
                getProfileApi().refreshUserInfo()
            }
        }

        // ProfileApi is fetched from PluginManager on first use and reused by every later
        // callback.
        fun getProfileApi(): ProfileApi {
            if (_profileApi == null) {
                _profileApi = PluginManager.safeGet(ProfileApi::class.java)
            }
            return _profileApi!!
        }
    }

}
