/*
 * Shows one room page that hosts a video player, a game container and an IM container for a single
 * room session. The static enterRoom entry point checks the ids and, when a live page already
 * shows the same room, finishes the activities above that page. Otherwise it opens a session and
 * routes to the room URI with extras filled by EnterRoomBundleSetter. onCreate binds the layout
 * views into VideoPlayerBinding, opens a session from the intent's EnterRoomParam and builds the
 * RoomPresenter, which later methods read for exit guides and orientation changes. Lifecycle
 * callbacks keep the companion's page references current, feed timing into the stats reporter and
 * return the session in onDestroy.
 */
package com.bytedance.android.pi.room.room

import android.content.Context
import android.content.res.Configuration
import android.graphics.Color
import android.os.Bundle
import android.os.SystemClock
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import android.widget.Toast

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.fragment.app.FragmentContainerView
import androidx.lifecycle.lifecycleScope

import com.bytedance.android.pi.R
import com.bytedance.android.pi.log.PiLog
import com.bytedance.android.pi.room.model.RoomInfo
import com.bytedance.android.pi.room.room.data.EnterRoomParam
import com.bytedance.android.pi.room.room.media.video.VideoView
import com.bytedance.android.pi.ui.widget.GameRoomLoadingView
import com.bytedance.android.pi.util.AppLocation
import com.bytedance.bdauditsdkbase.TTClipboardManager
import com.bytedance.bdauditsdkbase.Util
import com.bytedance.bdauditsdkbase.hook.InstallApkEventMonitor
import com.opendanmaku.DanmakuView

import app.slide.preview.ActivityStack
import app.hybrid.monitor.util.CommonUtils.applyTitleBarMargin
import app.ui.base.BaseActivity
import app.im.avatar.ViewUtils.removeFromParent
import app.ui.base.PageInfoHolder
import app.download.PrivateApiManager
import app.core.locator.PluginManager
import app.profile.impl.ProfileApi
import app.analytics.PageExtra
import app.ui.binding2.VideoPlayerBinding
import app.room.intro.EnterRoomBundleSetter
import app.main.core.feature.room.entry.GameContainerLayoutListener
import app.room.intro.RoomSubPageActivity
import app.room.intro.SubPageInfoMapper
import app.room.data.RoomPage
import app.room.data.RoomSessionManager
import app.room.data.RoomSessionManager.RoomSession
import app.room.data.SessionHolder
import app.room.events.RoomPageShowReporter
import net.NetworkStatus
import app.router.route.RouteOpener
import app.router.route.Router

import kotlinx.coroutines.launch

/**
 * Both presenter and binding are lateinit and are assigned in onCreate before super.onCreate, so
 * no override that reads them may run earlier than that.
 */
class PiRoomActivity : BaseActivity(), RoomPage {
    companion object {
        private const val TAG = "Room@Pi"

        /**
         * Set in onStart and cleared in onDestroy only while it still points at this page, so
         * destroying an older page does not wipe a newer page's entry.
         */
        var instance: PiRoomActivity? = null
        /**
         * Tracks the page between onStart and onStop; onStop clears it only if it is still this
         * page.
         */
        var startedInstance: PiRoomActivity? = null


        /**
         * Each of roomId, imId and uid uses -1 as "unset"; at least one must be set, and the first
         * set one in that order becomes the room key.
         */
        fun enterRoom(
            context: Context,
            roomId: Long = -1L,
            imId: Long = -1L,
            uid: Long = -1L,
            autoJoin: Boolean = true,
            showGuide: Boolean,
            source: Int = 0,
            forbiddenVStatuses: List<Int> = emptyList(),
            activityId: Long = -1L,
            location: AppLocation,
            roomInfo: RoomInfo? = null,
        ) {
            // The time is taken before any other work, so enterTimeMillis records when the request
            // arrived rather than when routing finished.
            val now = SystemClock.uptimeMillis()
            if (roomId == -1L && imId == -1L && uid == -1L) return
            // Activities are finished from the top of the stack down, and the call returns when it
            // reaches the existing page. If that page is not in ActivityStack, every listed
            // activity is finished and entry continues.
            instance?.takeUnless { it.isFinishing }?.run {
                if (session?.matchesRoom(roomId, imId, uid) == true) {
                    for (activity in ActivityStack.getActivities().reversed()) {
                        if (activity == this) return
                        activity.finish()
                    }
                }
            }
            // This is stored before the network check, so pendingRoomInfo stays set even when
            // entry then stops because the device is offline.
            if (roomInfo != null) {
                RoomSessionManager.pendingRoomInfo = roomInfo
            }
            // The offline check applies only when privateApiAccessEnabled is true; otherwise entry
            // goes ahead without checking the network.
            if (PrivateApiManager.config.privateApiAccessEnabled && !NetworkStatus.isNetworkAvailable(context)) {
                Toast.makeText(context, R.string.network_invalid, Toast.LENGTH_SHORT).show()
                return
            }
            val enterRoomParam = EnterRoomParam(roomId, imId, uid, autoJoin, forbiddenVStatuses, location)
            // For example, roomId=-1, imId=42 and uid=7 give a key of 42. A key of 0, such as
            // roomId=0, fails the check below and nothing happens, with no toast.
            val roomKey = if (enterRoomParam.roomId != -1L) enterRoomParam.roomId
            else if (enterRoomParam.imId != -1L) enterRoomParam.imId else enterRoomParam.uid
            if (roomKey > 0) {
                RoomSessionManager.enterTimeMillis = now
                // The session is parked in SessionHolder; a page's onStart later clears the holder
                // and exits this session if it is the very object that page holds.
                SessionHolder.session = RoomSessionManager.enterRoom(enterRoomParam)
                val pagePath = location.position
                val block: (Bundle) -> Unit = EnterRoomBundleSetter(
                    roomId, imId, uid, autoJoin, forbiddenVStatuses, location, source, activityId)
                // The route path is location.position, or an empty path when that is null; the
                // bundle setter writes the extras before the route opens.
                val request = Router.instance.newRoute(context, "bratedor://room", pagePath ?: "")
                block.invoke(request.extras)
                RouteOpener.open(null, request.navigator, request)
            }
        }
    }

    /**
     * Assigned only in onCreate for a valid key and set back to null in onDestroy; null means no
     * room was entered or the page is torn down.
     */
    var session: RoomSession? = null
        private set
    /**
     * Always assigned in onCreate, even for an invalid param, where it wraps an empty RoomSession
     * so that finish and shouldShowExitGuide can still read it.
     */
    lateinit var presenter: RoomPresenter
    internal lateinit var binding: VideoPlayerBinding

    // 为true时直接finish，不弹浮窗挽留
    private var forceFinish = false
    /**
     * True from onStart until onStop.
     */
    var started = false
        private set

    /**
     * Skips the exit-guide check in finish without setting forceFinish, so a later plain finish
     * call would still check.
     */
    fun finishDirectly() {
        super.finish()
    }

    /**
     * The flag is set before finishing, so any later finish call also skips the guide.
     */
    fun forceFinish() {
        forceFinish = true
        super.finish()
    }

    /**
     * The guide is considered only for loaded room info with errorCode 0 whose visibility status
     * is not in the entry param's forbidden list. A roomType of 1 also needs peer info loaded. The
     * guide then shows when a non-zero current activity has state 20, or when more than one user
     * is online.
     */
    fun shouldShowExitGuide(): Boolean {
        if (forceFinish) return false
        val info = presenter.session.roomInfo?.takeIf {
            it.errorCode == 0 && it.metaInfo.visibilityStatus !in presenter.session.enterRoomParam.forbiddenVStatuses
        } ?: return false
        if (info.metaInfo.roomType == 1 && !presenter.peerInfoLoaded) return false
        if (info.errorCode == 10113) return false
        info.metaInfo.run {
            return (currentActivityId != 0L && currentActivityState == 20)
                    // 有其他人在包厢
                    || info.userCount.onlineUsers > 1
        }
    }

    override fun finish() {
        // While the guide applies, the page is not finished here; the video presenter is asked for
        // overlay permission instead.
        if (shouldShowExitGuide()) {
            presenter.videoPresenter.requestOverlayPermission(true)
        } else {
            super.finish()
        }
    }

    override fun onBackPressed() {
        // Reads the second-to-last created activity under a lock on the ActivityStack class; with
        // fewer than two, nothing lies beneath this page.
        val lastActivity = synchronized(ActivityStack::class.java) {
            ActivityStack.createdActivities.run {
                if (size >= 2) {
                    get(size - 2)
                } else {
                    null
                }
            }
        }
        // When this is the only created activity, the app's own launch intent is reported and
        // started unless the monitor intercepts it, in which case a toast is shown. Either way the
        // page closes through super.finish, so no exit guide appears.
        if (lastActivity == null) {
            val launchIntent = packageManager.getLaunchIntentForPackage(packageName)
            InstallApkEventMonitor.report("request_startActivity_knot", launchIntent)
            if (!InstallApkEventMonitor.interceptMarketJump(launchIntent)) {
                startActivity(launchIntent)
            } else {
                Util.showToast("\u65e0\u6cd5\u4e0b\u8f7d\uff0c\u524d\u5f80\u5e94\u7528\u5546\u5e97\u4e0b\u8f7d")
            }
            super.finish()
        } else {
            super.onBackPressed()
        }
    }

    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
        val videoPresenter = presenter.videoPresenter
        if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            // The flags are saved before switching so that the portrait branch can restore them.
            videoPresenter.savedSystemUiVisibility = videoPresenter.activity.window.decorView.systemUiVisibility
            // immersive sticky fullscreen with hidden navigation
            videoPresenter.activity.window.decorView.systemUiVisibility = 5894
            // The IM container's visibility is remembered before hiding it, and the portrait
            // branch restores exactly that state.
            videoPresenter.imContainerVisible =
                videoPresenter.roomPresenter.binding.imContainer.visibility == View.VISIBLE
            videoPresenter.roomPresenter.setImContainerVisible(false)
            val controls = videoPresenter.binding.playerView.videoController
            controls.cancelAutoHide()
            controls.setControlsVisible(false)
            videoPresenter.fullscreenController.setFullscreen(true)
            videoPresenter.binding.playerView.hideOverlay()
            val danmaku = videoPresenter.danmakuController
            // On the first landscape entry the button is looked up in the player view and the
            // danmaku controller becomes its click listener; later entries reuse it.
            if (danmaku.danmakuButton == null) {
                val button = danmaku.binding.playerView.findViewById<ImageView>(R.id.btn_danmaku)
                danmaku.danmakuButton = button
                button.setOnClickListener(danmaku)
            }
            // The button is shown and refreshed in every landscape entry, but the danmaku layer is
            // shown only when danmakuEnabled is true.
            danmaku.danmakuButton?.let { button ->
                button.visibility = View.VISIBLE
                danmaku.refreshButton()
                if (danmaku.danmakuEnabled) {
                    danmaku.showDanmaku()
                }
            }
        } else {
            videoPresenter.activity.window.decorView.systemUiVisibility = videoPresenter.savedSystemUiVisibility
            videoPresenter.roomPresenter.setImContainerVisible(videoPresenter.imContainerVisible)
            videoPresenter.fullscreenController.setFullscreen(false)
            val danmaku = videoPresenter.danmakuController
            // If the button was never looked up, because the page never went landscape, nothing
            // danmaku-related changes here.
            danmaku.danmakuButton?.let { button ->
                button.visibility = View.GONE
                if (danmaku.danmakuEnabled) {
                    danmaku.hideDanmaku()
                }
            }
        }
        // The video view is laid out again for the new orientation only once room info has loaded.
        videoPresenter.roomPresenter.session.roomInfo?.let(videoPresenter::layoutVideoView)
    }

    /**
     * Timing starts before inflation so that markPageCreate covers view binding and session entry
     * as well.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        val now = SystemClock.uptimeMillis()
        val root = layoutInflater.inflate(R.layout.room_activity_room, null, false)
        // Binds the views of room_activity_room, failing on the first missing one
        fun <T : View> findRequiredView(id: Int): T = root.findViewById<T>(id)
            ?: throw NullPointerException("Missing required view with ID: ".plus(root.resources.getResourceName(id)))
        val btnAddFriend = findRequiredView<TextView>(R.id.btn_add_friend)
        val btnBack = findRequiredView<ImageView>(R.id.btn_back)
        val btnJoinGroup = findRequiredView<TextView>(R.id.btn_join_group)
        val btnRoomDetail = findRequiredView<FrameLayout>(R.id.btn_room_detail)
        val danmakuContainer = findRequiredView<DanmakuView>(R.id.danmaku_container)
        val gameContainer = findRequiredView<FragmentContainerView>(R.id.game_container)
        val gameLoadingView = findRequiredView<GameRoomLoadingView>(R.id.game_loading_view)
        val guideLayer = findRequiredView<FrameLayout>(R.id.guide_layer)
        val imContainer = findRequiredView<FragmentContainerView>(R.id.im_container)
        val llRoomDetail = findRequiredView<LinearLayout>(R.id.ll_room_detail)
        val memberBrief = findRequiredView<TextView>(R.id.member_brief)
        val memberNum = findRequiredView<TextView>(R.id.member_num)
        val msgBan = findRequiredView<TextView>(R.id.msg_ban)
        val p2pInfo = findRequiredView<FrameLayout>(R.id.p2p_info)
        val p2pInfoSubContainer = findRequiredView<LinearLayout>(R.id.p2p_info_sub_container)
        val playerView = findRequiredView<VideoView>(R.id.player_view)
        val roomIcon = findRequiredView<ImageView>(R.id.room_icon)
        val roomName = findRequiredView<TextView>(R.id.room_name)
        // The root is cast directly and passed to the binding twice, once as its root and once as
        // rootLayout.
        val rootLayout = root as ConstraintLayout
        val topBarBg = findRequiredView<RelativeLayout>(R.id.top_bar_bg)
        val userIcon = findRequiredView<ImageView>(R.id.user_icon)
        val userName = findRequiredView<TextView>(R.id.user_name)
        binding = VideoPlayerBinding(
            rootLayout, btnAddFriend, btnBack, btnJoinGroup, btnRoomDetail, danmakuContainer,
            gameContainer, gameLoadingView, guideLayer, imContainer, llRoomDetail,
            memberBrief, memberNum, msgBan, p2pInfo, p2pInfoSubContainer,
            playerView, roomIcon, roomName, rootLayout,
            topBarBg, userIcon, userName,
        )
        // A missing extra falls back to a default EnterRoomParam; the room key uses the same
        // roomId, imId, uid order as enterRoom.
        val enterRoomParam =
            intent.getParcelableExtra<EnterRoomParam>("enter_room_param") ?: EnterRoomParam()
        val roomKey = if (enterRoomParam.roomId != -1L) enterRoomParam.roomId
        else if (enterRoomParam.imId != -1L) enterRoomParam.imId else enterRoomParam.uid
        // For an invalid key, the presenter still gets an empty RoomSession so the lateinit is
        // set, session stays null and finish is requested.
        if (roomKey <= 0) {
            PiLog.i(TAG, "PiRoomActivity.initRoomInfo: enterRoomParam is invalid, param = $enterRoomParam")
            presenter = RoomPresenter(this, binding, RoomSession())
            finish()
        } else {
            // The page asks the manager for a session of its own, apart from the one enterRoom
            // parked in SessionHolder.
            val enteredSession = RoomSessionManager.enterRoom(enterRoomParam)
            session = enteredSession
            presenter = RoomPresenter(this, binding, enteredSession)
        }
        // Recorded only when a session was entered, using the time taken at the start of onCreate.
        session?.roomStatsReporter?.markPageCreate(now)
        super.onCreate(savedInstanceState)
        setContentView(binding.root)

        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS)
        window.statusBarColor = Color.BLACK
        window.navigationBarColor = -0x1

        // The game container is moved out of the layout into the decor view at index 0 at full
        // size, so it lies beneath the rest of the window content.
        val decorView = window.decorView as? ViewGroup
        decorView?.apply {
            val container = binding.gameContainer
            container.removeFromParent()
            addView(
                container, 0,
                ViewGroup.MarginLayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
            )
            // The layout listener gets the moved container and this page and is attached to the
            // layout root, which no longer contains the container.
            binding.root.addOnLayoutChangeListener(GameContainerLayoutListener(container, this@PiRoomActivity))
        }

        // Runs after the move, on the container in its new parent.
        applyTitleBarMargin(this, binding.gameContainer)
        PiLog.i(TAG, "PiRoomActivity.onCreate: session == null => ${session == null}")
    }

    override fun onDestroy() {
        PiLog.i(TAG, "PiRoomActivity.onDestroy: session = null => ${session == null}")
        super.onDestroy()
        // The field is set to null before exitRoom runs, so callbacks that come after see no
        // session and exitRoom runs at most once per session.
        session?.let {
            session = null
            RoomSessionManager.exitRoom(it)
        }
        if (instance == this) {
            instance = null
        }
    }

    /**
     * Page-leave events are forwarded only once room info has loaded, which matches the check on
     * show events.
     */
    override fun onPageLeaveEvent(currentPage: String) {
        if (session?.roomInfo != null) {
            super.onPageLeaveEvent(currentPage)
        }
    }

    override fun onPageShowEvent(
        currentPage: String,
        event: String?,
        eventModule: String?,
        referExtra: PageExtra?,
    ) {
        // Show events need loaded room info. Reporting runs in lifecycleScope, so it is cancelled
        // if the page is destroyed, and null event fields are sent as empty strings.
        val ssn = session?.takeIf { it.roomInfo != null } ?: return
        lifecycleScope.launch {
            RoomPageShowReporter().report(
                ssn,
                currentPage,
                event ?: "",
                eventModule ?: "",
            )
        }
    }

    override fun onPause() {
        PiLog.i(TAG, "PiRoomActivity.onPause: ")
        super.onPause()
    }

    override fun onResume() {
        PiLog.i(TAG, "PiRoomActivity.onResume: ")
        super.onResume()
        // The visible time is set only while it is still 0 or less, so later resumes keep the
        // first value.
        session?.roomStatsReporter?.let { reporter ->
            if (reporter.pageVisibleMillis <= 0) {
                reporter.pageVisibleMillis = SystemClock.uptimeMillis()
            }
        }
    }

    override fun onStart() {
        PiLog.i(TAG, "PiRoomActivity.onStart: session = $session")
        started = true
        // Before super.onStart, if the current sub-page shares this exact session, its page info
        // is copied into this page and published to PageInfoHolder.
        session?.run {
            RoomSubPageActivity.currentInstance?.takeIf { it.session === this }
                ?.let {
                    updatePageInfo(SubPageInfoMapper(it))
                    PageInfoHolder.pageInfo = getPageInfo()
                }
        }
        super.onStart()
        startedInstance = this
        instance = this
        session?.run {
            // After super.onStart, the session is reinitialised and marked with showType "room".
            reInit()
            sessionStateHolder.showType = "room"
            // If SessionHolder still holds this same session object, it is cleared and exited
            // through the manager.
            SessionHolder.session?.takeIf { it === this }?.let {
                SessionHolder.session = null
                RoomSessionManager.exitRoom(it)
            }
        }
        PluginManager.getApi(ProfileApi::class.java).refreshUserInfo()
    }

    override fun onStop() {
        PiLog.i(TAG, "PiRoomActivity.onStop: session = $session")
        started = false
        super.onStop()
        // If the reporter has not reported yet, leaving the screen is reported as an early quit
        // with reason "user-leave", timed now.
        session?.roomStatsReporter?.let { reporter ->
            if (!reporter.reported) {
                reporter.earlyQuit = true
                reporter.earlyQuitReason = "user-leave"
                reporter.earlyQuitMillis = SystemClock.uptimeMillis()
                reporter.report()
            }
        }
        if (startedInstance == this) {
            startedInstance = null
        }
    }

    /**
     * The fixed page name "room" is what the base activity's page events see.
     */
    public override fun getPageName(): String {
        return "room"
    }

    override fun onWindowFocusChanged(hasFocus: Boolean) {
        TTClipboardManager.getInstance().onWindowFocusChanged(hasFocus)
        TTClipboardManager.getInstance().onWindowFocusChanged(hasFocus)
    }

    /**
     * This hook and immersionBarEnabled both return false; bar colours and flags are set directly
     * in onCreate and onConfigurationChanged.
     */
    override fun immerseCommonStatusBar(): Boolean {
        return false
    }

    override fun immersionBarEnabled(): Boolean {
        return false
    }
}
