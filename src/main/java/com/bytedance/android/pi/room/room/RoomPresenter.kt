/*
 * Drives one room screen: it builds the header, video, game, sidebar and apply presenters over one
 * shared binding, routes clicks on the back, detail and peer views, and follows the activity
 * lifecycle. On construction it may show a skeleton or the session's initial room info, then runs
 * initData on the main dispatcher. Once session.roomInfo exists, initData binds media, fills the
 * header, loads the peer for roomType 1, adds the game and IM fragments and shows the sidebar. The
 * flags initDone, pageShowSent and peerInfoLoaded, together with peerUid, keep work from repeating
 * and gate later steps. Error code 10113 swaps most of this for a ban message and blocks every
 * click except back.
 */
package com.bytedance.android.pi.room.room

import android.os.SystemClock
import android.view.View
import android.view.ViewGroup
import android.view.ViewTreeObserver
import androidx.core.view.doOnLayout
import androidx.core.view.updatePadding
import androidx.lifecycle.DefaultLifecycleObserver
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.lifecycleScope
import app.hybrid.monitor.util.CommonUtils
import app.im.avatar.ImGroupAvatarCreator
import app.ui.room.ToastUtils
import app.im.RoomService
import app.core.locator.PluginManager
import app.profile.impl.ProfileApi
import app.friend.relation.RelationManager
import app.ui.binding2.VideoPlayerBinding
import app.room.intro.ApplyRoomPresenter
import app.room.intro.IntroWidthUpdater
import app.room.intro.RoomIntroEditor
import app.room.intro.showSkeletalUI
import app.room.game.bridge.RoomGameFragment
import app.room.broadcast.BroadcastPresenter
import app.room.data.RoomSessionManager.RoomSession
import com.bytedance.android.pi.R
import com.bytedance.android.pi.friendrelation.model.UserInfo
import com.bytedance.android.pi.log.PiLog
import com.bytedance.android.pi.room.detail.RoomDetailActivity
import com.bytedance.android.pi.room.model.RoomInfo
import com.bytedance.android.pi.room.p2p.P2pRoomDetailActivity
import com.bytedance.android.pi.room.room.game.GamePresenter
import com.bytedance.android.pi.room.room.media.video.VideoPresenter
import com.bytedance.android.pi.room.util.ApplyFriendButton
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.launch

class RoomPresenter(
        internal val activity: PiRoomActivity,
        internal val binding: VideoPlayerBinding,
        @JvmField internal val session: RoomSession) : DefaultLifecycleObserver, View.OnClickListener {
    /**
     * Its callback marks the presenter as kicked out and finishes the activity at once; onDestroy
     * releases the handler.
     */
    private val kickOutHandler = KickOutHandler(session) {
        kickedOut = true
        activity.finishDirectly()
    }

    /**
     * 页头
     */
    private val headerPresenter = BroadcastPresenter(activity, this, binding)

    /**
     * 视频区域
     */
    internal val videoPresenter = VideoPresenter(activity, this, binding)

    /**
     * 房间游戏
     */
    internal val gamePresenter = GamePresenter(activity, this, binding)

    /**
     * 1v1 左侧边栏接管
     */
    internal val sidebarPresenter = RoomIntroEditor(activity, this)

    /**
     * 能否进房接管
     */
    internal val applyPresenter = ApplyRoomPresenter(activity, binding, session)

    /**
     * Set only by initData, and only once session.roomInfo is non-null, so the full setup runs at
     * most once.
     */
    internal var initDone = false

    private var kickedOut = false
    /**
     * -1 means no peer is known yet; the p2p_info click does nothing until initData assigns a real
     * uid.
     */
    internal var peerUid = -1L
    private var friendButton: ApplyFriendButton? = null
    /**
     * peerInfoLoaded turns true once valid peer info arrives; pageShowSent makes initFragments
     * send the page-show event and add fragments only once.
     */
    internal var peerInfoLoaded = false
    internal var pageShowSent = false

    init {
        binding.btnBack.setOnClickListener(this)
        binding.btnRoomDetail.setOnClickListener(this)
        binding.p2pInfo.setOnClickListener(this)

        // Without room info there are two cases: a positive uid with force1v1 shows the skeleton
        // UI, and otherwise the initial room info, if any, is drawn as local data with "0" online
        // members.
        if (session.roomInfo == null) {
            if (session.enterRoomParam.uid > 0) {
                if (session.enterRoomParam.force1v1) {
                    activity.lifecycleScope.launch {
                        showSkeletalUI()
                    }
                }
            } else {
                session.initialRoomInfo?.let {
                    updateRoomInfo(it, true)
                    binding.memberBrief.text = activity.getString(R.string.room_label_online_num_member, "0")
                }
            }
        }
        // Launched after the synchronous setup above; if roomInfo is still null by then, initData
        // only asks the IM panel for the chat tab.
        activity.lifecycleScope.launch(Dispatchers.Main) {
            initData()
        }

        activity.lifecycle.addObserver(this)
    }

    /** Called by each game guide once its turn is over (shown or not): the next qualifying guide gets its turn. */
    fun pauseGame() {
        gamePresenter.streamController.showGuide()
    }

    fun bindRoomInfo(info: RoomInfo) {
        // Used by initData and by every onStart; the media listener is bound first, then
        // lastPlayState is reset to 0 before the media manager syncs with the info.
        videoPresenter.bindMediaListener()

        session.mediaManager.apply {
            lastPlayState = 0
            syncWithRoomInfo(info)
        }
    }

    fun initPeerInfo() {
        activity.lifecycleScope.launch {
            // collectLatest cancels the handling of an older emission when a newer one arrives, so
            // this block may run several times. The stats timestamp is set only while neither a
            // success nor a failure time is recorded, so only the first outcome is counted.
            RelationManager.getUserInfoFlow(peerUid, forceRefresh = true).collectLatest {
                PiLog.i("Room@Pi", "RoomPresenter.initPeerInfo: it.isValid = ${it.isValid}")
                // The flow gives UserInfo.DEFAULT (not valid) for a failed fetch.
                if (it.isValid) {
                    session.roomStatsReporter?.let { stats ->
                        if (stats.peerInfoSuccessTime <= 0L && stats.peerInfoFailTime <= 0L) {
                            stats.peerInfoSuccessTime = SystemClock.uptimeMillis()
                        }
                    }
                    peerInfoLoaded = true
                    // userStatus 2 shows the one-to-one ban message, and neither the header nor
                    // the interaction manager gets this user.
                    if (it.userStatus == 2) {
                        showMsgBan(true)
                    } else {
                        updateUserInfo(it)

                        gamePresenter.interactionManager.apply {
                            userInfo = it
                            evaluateActivityState()
                        }
                    }
                } else {
                    // An invalid result records the failure reason, shows a toast and closes the
                    // activity.
                    session.roomStatsReporter?.markPeerInfoFailed("invalid-user-info")
                    ToastUtils.showResource(activity, R.string.room_main_msg_get_peer_info_failed)
                    activity.finishDirectly()
                }
            }
        }
    }

    fun initFragments(info: RoomInfo) {
        // Error code 10113 skips both the page-show event and the fragments, and pageShowSent
        // stays false in that case.
        if (!pageShowSent && info.errorCode != 10113) {
            pageShowSent = true
            activity.getPageInfo().let { pageInfo ->
                activity.onPageShowEvent(pageInfo.pageName, pageInfo.fromInfo?.pageName, pageInfo.fromPosition)
            }
            // launchWhenStarted suspends the block while the lifecycle is below STARTED, so the
            // transactions are not committed while the activity is stopped.
            activity.lifecycleScope.launchWhenStarted {
                val fm = activity.supportFragmentManager
                // Each container is filled only if it is empty, so fragments the fragment manager
                // restored after recreation are not added a second time.
                if (fm.findFragmentById(R.id.game_container) == null) {
                    // roomType 1 passes "oneOne", true and the peer uid; any other type passes
                    // "park", false and 0.
                    val fragment = if (info.metaInfo.roomType == 1) {
                        RoomGameFragment.newInstance("gameRoom", info.gameRoomId, "oneOne", info.avatarStatus != 0,
                                true, peerUid)
                    } else {
                        RoomGameFragment.newInstance("gameRoom", info.gameRoomId, "park", info.avatarStatus != 0,
                                false, 0L)
                    }
                    fm.beginTransaction().add(R.id.game_container, fragment).commit()
                }
                if (fm.findFragmentById(R.id.im_container) == null) {
                    // The "panel" intent extra, 0 when absent, is passed on to the IM fragment.
                    val panel = activity.intent.getIntExtra("panel", 0)
                    val fragment = PluginManager.getApi(RoomService::class.java).createFragment(
                            info, panel
                    )
                    fm.beginTransaction().add(R.id.im_container, fragment).commit()
                }
            }
        }
    }

    fun updateImPanel(roomId: Long=-1, userId: Long, tab: Int, title: String = "") {
        // A roomId of -1 means the current session room is used, or -1 if none is known. For
        // example, updateImPanel(userId = 0, tab = Tab.CHAT) with room 42 calls
        // showFragment(fragment, 42, 0, 0, ""). The method returns with no effect while
        // im_container holds no fragment.
        val rid = if (roomId == -1L) session.roomInfo?.metaInfo?.roomId ?: -1L else roomId
        (activity.supportFragmentManager.findFragmentById(R.id.im_container) ?: return).let {
            PluginManager.getApi(RoomService::class.java).showFragment(it, rid, userId, tab, title)
        }
    }

    fun showMsgBan(is1v1: Boolean) {
        // Hides the member brief, detail button and peer info, and lifts the top bar background to
        // z = 1 so it draws over sibling views that have no z of their own.
        binding.msgBan.visibility = View.VISIBLE
        if (is1v1) {
            binding.msgBan.setText(R.string.room_main_msg_1v1_room_ban)
        } else {
            binding.msgBan.setText(R.string.room_main_msg_room_ban)
        }
        binding.memberBrief.visibility = View.GONE
        binding.btnRoomDetail.visibility = View.GONE
        binding.p2pInfo.visibility = View.GONE

        binding.topBarBg.z = 1f
    }

    fun updateRoomInfo(info: RoomInfo, isLocalData: Boolean) {
        binding.btnRoomDetail.visibility = View.VISIBLE
        binding.memberBrief.visibility = View.VISIBLE

        // An empty icon string is replaced with a fixed placeholder value before the load.
        info.metaInfo.roomIcon.let {
            CommonUtils.loadCircleImage(binding.roomIcon, it.ifEmpty {
                "[no-icon]"
            })
        }
        val name2 = info.metaInfo.name
        binding.roomName.text = name2
        // With 12 members this gives "(12)", which IntroWidthUpdater gets along with the room
        // name.
        val viewerCount = "(${info.userCount.members})"
        binding.memberNum.text = viewerCount

        if (!isLocalData) {
            // Join button state depends on membership and the apply status of the room
            if (!applyPresenter.joining) {
                // Member types 2, 3 and 4 count as membership. A pending join that now shows
                // membership with applyRoomStatus 2 disables the button, sets 16dp end padding and
                // plays the joined animation.
                val isMember = info.myMemberType == 2 || info.myMemberType == 3 || info.myMemberType == 4
                if (applyPresenter.joinPending && isMember && info.applyRoomStatus == 2) {
                    applyPresenter.joinPending = false
                    applyPresenter.binding.btnJoinGroup.isEnabled = false
                    applyPresenter.binding.btnJoinGroup.isSelected = false
                    applyPresenter.binding.btnJoinGroup.setBackgroundResource(0)
                    applyPresenter.binding.llRoomDetail.run {
                        setPaddingRelative(paddingStart, paddingTop,
                                CommonUtils.dpToPx(CommonUtils.appContext, 16f), paddingBottom)
                    }
                    applyPresenter.joining = true
                    applyPresenter.activity.lifecycleScope.launch {
                        applyPresenter.playJoinedAnimation()
                    }
                } else if (isMember) {
                    applyPresenter.updateJoinButton(true)
                } else {
                    // For non-members, applyRoomStatus 1 shows the applying text on a plain
                    // background with 16dp end padding. Every other status shows the join text on
                    // its drawable with 8dp padding, and updateJoinButton(false) runs after either
                    // case.
                    if (info.applyRoomStatus == 1) {
                        applyPresenter.binding.btnJoinGroup.setText(R.string.room_btn_join_group_applying)
                        applyPresenter.binding.btnJoinGroup.isEnabled = true
                        applyPresenter.binding.btnJoinGroup.isSelected = false
                        applyPresenter.binding.btnJoinGroup.setBackgroundResource(0)
                        applyPresenter.binding.llRoomDetail.run {
                            setPaddingRelative(paddingStart, paddingTop,
                                    CommonUtils.dpToPx(CommonUtils.appContext, 16f), paddingBottom)
                        }
                    } else {
                        applyPresenter.binding.btnJoinGroup.setText(R.string.room_btn_join_group)
                        applyPresenter.binding.btnJoinGroup.setBackgroundResource(R.drawable.room_bg_btn_join_group)
                        applyPresenter.binding.btnJoinGroup.isEnabled = true
                        applyPresenter.binding.btnJoinGroup.isSelected = true
                        applyPresenter.binding.llRoomDetail.run {
                            setPaddingRelative(paddingStart, paddingTop,
                                    CommonUtils.dpToPx(CommonUtils.appContext, 8f), paddingBottom)
                        }
                    }
                    applyPresenter.updateJoinButton(false)
                }
            }

            // The online count is written only from server data, never from local data.
            binding.memberBrief.text = activity.getString(R.string.room_label_online_num_member, info.userCount.onlineUsersStr)
        }

        // Each call adds another IntroWidthUpdater to the name view's pre-draw listeners.
        binding.roomName.viewTreeObserver.addOnPreDrawListener(IntroWidthUpdater(this, viewerCount, name2))
    }

    fun updateUserInfo(info: UserInfo) {
        // The friend button is built once, with the uid of the first info passed in; later calls
        // only change its state.
        if (friendButton == null) {
            friendButton = ApplyFriendButton(activity, "room", binding.btnAddFriend, info.uid)
        }
        if (binding.p2pInfo.visibility != View.VISIBLE) {
            binding.p2pInfo.visibility = View.VISIBLE
        }
        // The combined avatar of the local user and the peer is built in a coroutine, because it
        // needs the local profile.
        activity.lifecycleScope.launch {
            val selfHeadIcon = PluginManager.getApi(ProfileApi::class.java).getUserInfo().headIcon
            val targetHeadIcon = info.headIcon
            binding.userIcon.setImageBitmap(
                    ImGroupAvatarCreator.createP2pRoomAvatar(activity, selfHeadIcon, targetHeadIcon)
            )
        }
        // A non-empty remark takes the place of the nickname in the title.
        val usernameText = info.remark.ifEmpty { info.nickname }.let {
            activity.getString(R.string.room_user_p2p_user_name_title, it)
        }
        binding.userName.text = usernameText
        friendButton?.setState(info.friendship)
        // End padding is 8dp while the friend button is visible, otherwise 16dp.
        binding.p2pInfoSubContainer.updatePadding(right = (
            if (friendButton?.button?.visibility == View.VISIBLE) 8f else 16f
        ).let {
            CommonUtils.dpToPx(CommonUtils.appContext, it)
        })
        binding.userName.viewTreeObserver.addOnPreDrawListener(object : ViewTreeObserver.OnPreDrawListener {
            override fun onPreDraw(): Boolean {
                // Removing itself first makes this listener run for only one pass per
                // updateUserInfo call.
                binding.userName.viewTreeObserver.removeOnPreDrawListener(this)

                val textWidth = binding.userName.paint.measureText(usernameText).toInt()
                // Free width is p2pInfo width minus icon width, minus the name's horizontal
                // margins, minus the button text, padding and left margin (only if the button is
                // visible with text), minus the container's horizontal padding. For example, 300 -
                // 40 - 8 - 84 - 32 = 136: text 150 wide gets 136, text 100 wide keeps 100.
                val maxPossibleWidth = (binding.p2pInfo.width - binding.userIcon.width -
                        ((binding.userName.layoutParams as? ViewGroup.MarginLayoutParams)?.run { leftMargin + rightMargin } ?: 0)
                        - (friendButton?.run {
                    if (button.visibility == View.VISIBLE && !button.text.isNullOrEmpty()) {
                        button.paint.measureText(button.text.toString()).toInt() +
                                button.paddingLeft + button.paddingRight +
                                ((button.layoutParams as? ViewGroup.MarginLayoutParams)?.run { leftMargin } ?: 0)
                    } else {
                        0
                    }
                } ?: 0)
                        - binding.p2pInfoSubContainer.run { paddingLeft + paddingRight })
                binding.userName.layoutParams.width = if (maxPossibleWidth > textWidth) textWidth else maxPossibleWidth
                binding.userName.requestLayout()

                // Returning true lets the current frame draw.
                return true
            }
        })
    }

    private fun initData() {
        if (initDone) {
            return
        }
        val roomInfo = session.roomInfo
        if (roomInfo != null) {
            initDone = true
            // A roomType other than 1 deselects the back button and opens the room tab. Type 1
            // marks calls as foreground, clears call messages, opens the chat tab and takes the
            // peer from the room info, or else from the enter params.
            if (roomInfo.metaInfo.roomType != 1) {
                binding.btnBack.isSelected = false
                updateImPanel(userId = 0L, tab = Tab.ROOM)
            } else {
                session.callManager.appStatus = AppStatus.FOREGROUND
                session.callManager.clearCallMessage()

                updateImPanel(userId = 0L, tab = Tab.CHAT)
                // The other user of a one-to-one room, as the room info names them
                peerUid = roomInfo.otherUserINfo?.userInfo?.uid ?: session.enterRoomParam.uid
                // Error code 10113 skips loading the peer, so peerInfoLoaded stays false.
                if (roomInfo.errorCode != 10113) {
                    initPeerInfo()
                }
                session.roomStatsReporter?.markHasUnreadMessages(roomInfo.hasUnreadMessages)
            }
            bindRoomInfo(roomInfo)
            if (roomInfo.errorCode != 10113) {
                updateRoomInfo(roomInfo, false)
                initFragments(roomInfo)
                if (roomInfo.metaInfo.roomType == 1) {
                    // The sidebar is shown only after p2pInfo and then imContainer have each been
                    // laid out, so both have their sizes.
                    sidebarPresenter.captureSticker()
                    binding.p2pInfo.doOnLayout {
                        binding.imContainer.doOnLayout {
                            sidebarPresenter.showSidebar(roomInfo)
                        }
                    }
                }
            } else {
                if (roomInfo.metaInfo.roomType == 1) {
                    showMsgBan(true)
                } else {
                    showMsgBan(false)
                }
            }
            // Reported for both the normal path and the 10113 path.
            RoomMetaReporter.report(session.enterRoomParam, roomInfo)
        } else {
            // initDone stays false on this path.
            updateImPanel(userId = 0L, tab = Tab.CHAT)
        }
    }

    /** Shows or hides the game, which sits in the game container under the page. */
    fun setGameVisible(visible: Boolean) {
        binding.gameContainer.visibility = if (visible) View.VISIBLE else View.GONE
    }

    /**
     * Set by a user card over the room: false while the card is started, true again once it
     * stops (UserInfoCard).
     */
    internal var paused = false
        private set

    fun setPaused(paused: Boolean) {
        this.paused = paused
    }

    fun setImContainerVisible(visible: Boolean) {
        binding.imContainer.visibility = if (visible) View.VISIBLE else View.GONE
    }

    override fun onStart(owner: LifecycleOwner) {
        // Every start rebinds media and refreshes the interaction state; nothing happens while the
        // room info is null.
        val roomInfo = session.roomInfo ?: return
        bindRoomInfo(roomInfo)
        activity.lifecycleScope.launch {
            gamePresenter.interactionManager.updateActivityState(roomInfo, true)
        }
    }

    override fun onDestroy(owner: LifecycleOwner) {
        kickOutHandler.release()
    }

    override fun onClick(v: View) {
        // Back always works. Every other click is dropped while room info is null or carries error
        // code 10113.
        if (v.id != R.id.btn_back && (session.roomInfo ?: return).errorCode == 10113) {
            return
        }
        when (v.id) {
            R.id.btn_back -> activity.onBackPressed()
            R.id.btn_room_detail -> {
                // Room detail opens only for error code 0, a visibility status outside the
                // forbidden set, and a roomType other than 1.
                val info = session.roomInfo?.takeIf {
                    it.errorCode == 0 && it.metaInfo.visibilityStatus !in session.enterRoomParam.forbiddenVStatuses
                }
                if (info != null && info.metaInfo.roomType != 1) {
                    RoomDetailActivity.start(activity, info.metaInfo.roomId)
                }
            }
            R.id.p2p_info -> {
                if (peerUid != -1L) {
                    val info = session.roomInfo?.takeIf {
                        it.errorCode == 0 && it.metaInfo.visibilityStatus !in session.enterRoomParam.forbiddenVStatuses
                    }
                    // If no room info passes the same checks, the return leaves onClick without
                    // opening the peer detail.
                    P2pRoomDetailActivity.start(activity, info?.metaInfo?.roomId ?: return, peerUid)
                }
            }
        }
    }

    /**
     * These values go to showFragment as the tab: initData uses CHAT for roomType 1 and while room
     * info is missing, and ROOM otherwise.
     */
    private object Tab {
        const val CHAT = 0
        const val ROOM = 1
    }
}
