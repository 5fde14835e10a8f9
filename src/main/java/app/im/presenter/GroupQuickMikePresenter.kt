package app.im.presenter

import android.os.CountDownTimer
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import app.chat.data.GameUserTracker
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

    /** Asking for a seat on the rostrum (the mic), started by the room scene. */
    private val rostrumFlow = RequestRostrumFlowCtrl()

    override fun onCreate() {
        PluginManager.getApi(RoomService::class.java).setAuthApi(this)
    }

    override fun onDestroy() {
        rostrumFlow.release()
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

    /** Records a user's state in an RTC room (the state or room id the game reports for the user). */
    fun onUserStateChanged(rtcRoomId: Long, userId: String, state: Long, sequence: Long) {
        GameUserTracker.userStates[userId.toLong()] = state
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
        MainHandlerHolder.mainHandler.post(JoinRoomRunnable(this, rtcRoomId, params, forceJoin))
    }

    /** joinRTC from the room scene: {"RTCRoomId": id}; answers the id of the room being joined. */
    override suspend fun requestInstallId(token: String): String {
        val params = JSONObject(token)
        val rtcRoomId = params.getLong("RTCRoomId")
        joinRtcRoom(rtcRoomId, params, false)
        return rtcRoomId.toString()
    }

    override suspend fun requestToken(authCode: String): String = notBuilt("reportRTCBanResult")

    override suspend fun requestSession(token: String): String = notBuilt("reportPublicRTCStatus")

    override suspend fun requestDeviceId(token: String): String = notBuilt("reportRTCStatus")

    override suspend fun refreshToken() {
        notBuilt("requestLeaveStage")
    }

    /** requestJoinStage from the room scene: asks for a seat; once allowed, the user takes it. */
    override suspend fun logout() = withContext(Dispatchers.Main) {
        rostrumFlow.start(fragment.requireActivity(), roomInfo, RostrumResultListener(fragment, roomInfo, this@GroupQuickMikePresenter))
        rostrumFlow.cancel()
    }

    override suspend fun requestUserId(token: String): String = notBuilt("leaveRTC")

    override suspend fun requestChannel(token: String): String = notBuilt("reportSpeakingStatus")

    private fun notBuilt(call: String): Nothing = throw UnsupportedOperationException("$call is not built")
}
