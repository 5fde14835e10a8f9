package app.im.presenter

import android.os.CountDownTimer
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import app.chat.data.GameUserTracker
import app.chat.data.RtcMemberList
import app.chat.data.VolumeReporter
import app.chatroom.quickchat2.DaisUserSpeakingView
import app.dialog.confirm.ConfirmDialogBuilder
import app.hybrid.monitor.util.CommonUtils
import app.im.event.IMLog
import app.im.service.PiMikeService
import kotlin.jvm.internal.Ref
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import org.json.JSONException
import app.chatroom.quickchat.GroupPanel
import app.core.locator.PluginManager
import app.identity.api.AuthApi
import app.identity.api.RoomService
import app.im.presenter.panel.RtcMemberPanel
import app.im.service.PiRtcService
import app.party.message.MikeStatus
import app.party.message.MikeMemberInfo
import app.pi.speak.dialog.RequestRostrumFlowCtrl
import app.pi.util.MainHandlerHolder
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import com.bytedance.android.pi.room.model.RoomInfo
import org.json.JSONObject

/**
 * The quick-mike presenter of a group room (every room type but 1): the chat bar's mic button
 * mutes and unmutes the local mic, and the bar shows the mic's state. It is also the room scene's
 * RTC service (GameRtcService): the Unity bridge's RTC calls reach it as the AuthApi the room
 * plugin holds.
 */
class GroupQuickMikePresenter(fragment: Fragment, quickChatMvpView: GroupPanel, roomInfo: RoomInfo) :
    QuickMikePresenter(fragment, quickChatMvpView, roomInfo), AuthApi {

    /** The RTC room's members shown on the mic panel, and whether the panel is active. */
    @JvmField
    val memberPanel = RtcMemberPanel()

    @JvmField
    val statusView = memberPanel

    /** Whether the RTC panel was set up for the joined room (its timer started once). */
    @JvmField
    var joined = false

    @JvmField
    var countDownTimer: CountDownTimer? = null

    /** When the native join was asked for and when that call returned; when the RTC room was last left. */
    @JvmField
    var joinRequestTime = 0L

    @JvmField
    var nativeJoinTime = 0L

    @JvmField
    var leaveTime = 0L

    /** When the RTC room's join result came (RtcRoomListener). */
    @JvmField
    var lastUpdateTime = 0L

    /** Set, the next join result leaves the mic panel as it is (once). */
    @JvmField
    var skipPanelToggle = false

    /** The RTC room's callbacks: join results, users, and the volumes that mark who speaks. */
    private val rtcRoomListener = RtcRoomListener(this, roomInfo)

    /** Turns the volume reports into speaking changes. */
    val volumeFilter = VolumeReporter()

    /** Asking for a seat on the rostrum (the mic), started by the room scene. */
    private val rostrumFlow = RequestRostrumFlowCtrl()

    override fun onCreate() {
        PluginManager.getApi(RoomService::class.java).setAuthApi(this)
    }

    override fun onDestroy() {
        rostrumFlow.release()
        PiRtcService.removeAudioStateListener(rtcRoomListener)
    }

    /** The join tip's OK: the mic needs its permission before the user can speak. */
    fun onConfirmClick() {
        checkMicPermission()
    }

    /** The local mic was muted or opened: the user's mic state and the chat bar follow. */
    fun updateMuteState(userId: Long, muted: Boolean) {
        RtcMemberList.findMember(userId)?.isMikeOpen = !muted
    }

    fun onLocalMuteChanged(muted: Boolean, source: Int) {
        refreshMikeState()
    }

    /** A user joined or left the RTC room: the panel shows the room's members again. */
    fun setMikeRole(role: Int) {
        RtcMemberPanel.submitMembers(memberPanel, GameUserTracker.members, false, 2)
    }

    /** Shows or hides the voice bubbles of these members in the room scene. */
    fun showVoiceBubble(members: List<MikeMemberInfo>, isShow: Boolean) {
        for (member in members) showVoiceBubble(member.userId, isShow)
    }

    override fun attachView(container: ViewGroup) {
        refreshMikeState()
    }

    override fun refreshMikeState() {
        quickChatView.setMikeState(if (PiRtcService.isMikeMuted) MikeStatus.CLOSE else MikeStatus.OPEN)
    }

    override fun toggleMute() {
        // Without mic permission the mic is neither opened nor closed.
        if (!checkMicPermission()) return
        PiRtcService.setMuted(!PiRtcService.isMikeMuted)
        refreshMikeState()
    }

    /** Records a user's state in an RTC room (the state or room id the game reports for the user); the user is one of that room's members until reported gone (UserLeaveRunnable). */
    fun onUserStateChanged(rtcRoomId: Long, userId: String, state: Long, sequence: Long) {
        val uid = userId.toLong()
        GameUserTracker.userStates[uid] = state
        val members = GameUserTracker.roomMembers.getOrPut(rtcRoomId) { mutableListOf() }
        if (members.none { it.userId == uid }) members.add(MikeMemberInfo(uid, false))
    }

    fun updateLeaveTime(time: Long) {
        leaveTime = time
    }

    fun updatePanel(show: Boolean, byUser: Boolean) {
        memberPanel.visible = show
        toggleMikePanel(show, byUser)
    }

    /** Joins the RTC room on the main thread; forceJoin joins with the mic off. */
    fun joinRtcRoom(rtcRoomId: Long, params: JSONObject, forceJoin: Boolean) {
        PiRtcService.addAudioStateListener(rtcRoomListener)
        MainHandlerHolder.mainHandler.post(JoinRoomRunnable(this, rtcRoomId, params, forceJoin))
    }

    /** joinRTC from the room scene: {"RTCRoomId": id}; answers the id of the room being joined. */
    override suspend fun requestInstallId(token: String): String {
        val params = JSONObject(token)
        val rtcRoomId = params.getLong("RTCRoomId")
        joinRtcRoom(rtcRoomId, params, false)
        return rtcRoomId.toString()
    }

    /** The signed-in user's id. */
    val currentUserId: Long
        get() = CommonUtils.getAccountLongValue()

    /** The floating view of the dais speaker and the uid it shows. */
    @JvmField
    var micPanel: DaisUserSpeakingView? = null

    @JvmField
    var panelUid = 0L

    /** Joins the RTC room for a dais role the game reports: roles 0 and 1 speak, any other joins with the mic off. */
    fun joinRtcRoom(rtcRoomId: Long, role: Long) {
        joinRtcRoom(rtcRoomId, JSONObject().put("role", role), role != 0L && role != 1L)
    }

    fun notifyJoinDaisResult(rtcRoomId: Long, errorCode: Int, joinType: Int) {
        GlobalScope.launch { joinDaisResultCallback(rtcRoomId, errorCode, joinType) }
    }

    fun notifyLeaveDaisResult(rtcRoomId: Long, errorCode: Int, joinType: Int) {
        GlobalScope.launch { leaveDaisResultCallback(rtcRoomId, errorCode, joinType) }
    }

    /** Leaves the RTC room rtcRoomId if it is the one joined; the leave tip shows once. */
    fun leaveRoom(rtcRoomId: Long) {
        MainHandlerHolder.mainHandler.post {
            PiRtcService.rtcRoom?.takeIf { it.roomId == rtcRoomId.toString() }?.let {
                it.room.leaveRoom()
                PiRtcService.rtcManager?.destroyRoom(it)
                PiRtcService.rtcRoom = null
            }
            RtcLeaveTipRunnable(this, System.currentTimeMillis()).run()
        }
    }

    /** Asks to confirm leaving the dais; once confirmed the user leaves the rostrum (the sole host's leave closes it). */
    fun showConfirmDialog(isMC: Boolean, title: String, confirm: String, cancel: String) {
        val builder = ConfirmDialogBuilder(fragment.requireContext())
        builder.setContent(title)
        builder.setConfirmButton(confirm) {
            GlobalScope.launch {
                val left = PiMikeService.kickOutUser(roomInfo.metaInfo.roomId, currentUserId, if (isMC) -1L else RtcMemberList.currentRoomId)
                IMLog.logInfo("GameRtcService", "requestLeaveDais $left")
            }
        }
        builder.setCancelButton(cancel) {}
        builder.setCancelButtonVisible(true)
        builder.dialog.show()
    }

    /** The game's parameters of a call; a bad one is logged and the call does nothing. */
    private fun params(call: String, raw: String): JSONObject? = try {
        JSONObject(raw)
    } catch (e: JSONException) {
        IMLog.logError("GameRtcService", "$call parse error $raw")
        null
    }

    /** reportRTCBanResult from the room scene: {"uid", "manager", "RTCRoomId"}, a manager took uid off the RTC room. */
    override suspend fun requestToken(authCode: String): String {
        val params = params("reportRTCBanResult", authCode) ?: return ""
        val rtcRoomId = params.optLong("RTCRoomId")
        reportRtcBanResult(params.optString("uid"), params.optString("manager"), this, rtcRoomId, fragment.requireContext(), roomInfo)
        return rtcRoomId.toString()
    }

    /** reportPublicRTCStatus from the room scene: a user's dais role in an RTC room of this room. */
    override suspend fun requestSession(token: String): String {
        MainHandlerHolder.mainHandler.post(ReportPublicRtcStatusTask(token, roomInfo, this, fragment, quickChatView))
        return token
    }

    /** reportRTCStatus from the room scene: {"RTCRoomId", "uid", "state", "sequence"}, state -1 when the user left the game. */
    override suspend fun requestDeviceId(token: String): String {
        val params = params("reportRTCStatus", token) ?: return ""
        val rtcRoomId = params.optLong("RTCRoomId")
        MainHandlerHolder.mainHandler.post(UserLeaveRunnable(params.optLong("state"), rtcRoomId, params.optString("uid"), this, params.optLong("sequence")))
        return rtcRoomId.toString()
    }

    /** requestLeaveStage from the room scene: asks the user to confirm leaving the dais. */
    override suspend fun refreshToken() {
        val ids = LongArray(RtcMemberList.members.size) { RtcMemberList.members[it].userId }
        requestLeaveDais(ids, Ref.IntRef(), this, Ref.BooleanRef(), fragment)
    }

    /** requestJoinStage from the room scene: asks for a seat; once allowed, the user takes it. */
    override suspend fun logout() = withContext(Dispatchers.Main) {
        rostrumFlow.start(fragment.requireActivity(), roomInfo, RostrumResultListener(fragment, roomInfo, this@GroupQuickMikePresenter))
        rostrumFlow.cancel()
    }

    /** leaveRTC from the room scene: {"RTCRoomId": id}; answers the id of the room left. */
    override suspend fun requestUserId(token: String): String {
        val params = params("leaveRTC", token) ?: return ""
        val rtcRoomId = params.optLong("RTCRoomId")
        leaveRoom(rtcRoomId)
        return rtcRoomId.toString()
    }

    /** reportSpeakingStatus from the room scene: {"RTCRoomId", "uid", "speaking", "timestamp"}. */
    override suspend fun requestChannel(token: String): String {
        val params = params("reportSpeakingStatus", token) ?: return ""
        val rtcRoomId = params.optLong("RTCRoomId")
        MainHandlerHolder.mainHandler.post(SpeakingStatusRunnable(this, rtcRoomId, params.optString("uid"), params.optBoolean("speaking"), params.optLong("timestamp")))
        return rtcRoomId.toString()
    }
}
