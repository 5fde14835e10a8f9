/*
 * Handles microphone behaviour for a room panel. It tells Unity to show or hide a user's voice
 * bubble, and on an RTC error it mutes audio and shows a toast. Microphone use is allowed only
 * after real-name verification and the audio permissions. The nested VoiceStateListener turns
 * audio callbacks into voice-bubble updates on the presenter that owns it. Entering and leaving a
 * room only writes a log entry, and the other RoomView callbacks do nothing.
 */
package app.im.presenter

import android.Manifest
import android.content.Context
import androidx.fragment.app.Fragment
import app.account.login.LoginService
import app.chatroom.quickchat.GroupPanel
import app.core.locator.PluginManager
import app.hybrid.monitor.util.CommonUtils
import app.im.avatar.ContextDialogAction
import app.im.avatar.NoOpDialogAction
import app.im.event.IMLog
import app.im.service.AudioStateListenerAdapter
import app.im.service.PiRtcService
import app.im.service.RemoteAudioState
import app.permission.PermissionHelper
import app.ui.dialog2.StyleSelectionDialog
import app.ui.room.ToastUtils
import com.bytedance.android.pi.R
import com.bytedance.android.pi.room.model.RoomInfo
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import org.json.JSONObject
import pi.unity.bridge.handlers.UnityBridge

/*
 * 房间内麦克风操作相关的视图和逻辑全都委托给该类处理
 */
open class QuickMikePresenter(val fragment: Fragment, quickChatMvpView: GroupPanel, roomInfo: RoomInfo) : RoomView {
    val quickChatView: GroupPanel
    var roomInfo: RoomInfo

    init {
        this.quickChatView = quickChatMvpView
        this.roomInfo = roomInfo
    }

    // 通知 Unity 显示或隐藏语音 bubble
    fun showVoiceBubble(userId: Long, isShow: Boolean) {
        GlobalScope.launch {
            val json = JSONObject()
            IMLog.logInfo("BaseQuickMikePresenter", StringBuilder("ChatPresenter.setVoiceBubble: uid = ").append(userId).append(", isOn = ").append(isShow).toString())
            json.put("state", if (isShow) "show" else "hide")
            json.put("person", userId)
            json.put("type", "voice")
            val message = json.toString()
            UnityBridge.callUnityHard("showChatMsg", message, retries = 1)
        }
    }

    /**
     * Maps audio events to voice-bubble calls. A route change hides the bubble for user -1, a
     * stats callback hides it for the user who reported, and a remote state change shows it only
     * for REMOTE_AUDIO_STATE_START.
     */
    open class VoiceStateListener(private val presenter: QuickMikePresenter) : AudioStateListenerAdapter() {
        override fun onAudioStatus(uid: String, status: Boolean, reason: Int) {}
        override fun onAudioRoute(routing: Int) {
            presenter.showVoiceBubble(-1L, false)
        }

        override fun onRemoteAudioStats(uid: String, volumeSum: Int, peek: Int) {
            // uid.toLong() throws NumberFormatException if the uid string is not numeric, and the
            // same holds for the state-change callback below.
            presenter.showVoiceBubble(uid.toLong(), false)
        }

        override fun onRemoteAudioStateChanged(uid: String, state: RemoteAudioState, reason: Int) {
            super.onRemoteAudioStateChanged(uid, state, reason)
            presenter.showVoiceBubble(uid.toLong(), state === RemoteAudioState.REMOTE_AUDIO_STATE_START)
        }
    }

    override fun onEnterRoom(roomInfo: RoomInfo) {
        IMLog.logInfo("Rtcservice", "onEnterRoom " + roomInfo.metaInfo.roomId)
    }

    override fun onExitRoom(roomInfo: RoomInfo) {
        IMLog.logInfo("Rtcservice", "onExitRoom " + roomInfo.metaInfo.roomId)
    }

    override fun toggleMikePanel(show: Boolean, hide: Boolean) {
    }

    override fun onVisibilityChanged(visible: Boolean) {
    }

    override fun onRtcError() {
        val instance: PiRtcService = PiRtcService
        // Acts only while RTC is running: audio is switched off and a network-error toast is shown
        // on the application context.
        if (PiRtcService.isRtcRunning()) {
            instance.setAudioEnabled(false)
            val context: Context = CommonUtils.getAppContext()
            ToastUtils.showResource(context, R.string.im_network_error)
        }
    }

    override fun onDestroy() {}
    /**
     * Returns true only when the account is real-name verified and the record-audio, Bluetooth and
     * modify-audio-settings permissions are all held. Otherwise it either starts login for a
     * result with request code 121 or asks for the permissions, and returns false without waiting.
     * If the user grants them later, audio capture and audio are turned on. Both denial paths show
     * the same dialog, which the back button can't close and which offers cancel or grant.
     */
    fun checkMicPermission(): Boolean {
        if (!PluginManager.getApi(LoginService::class.java).isRealNameVerified()) {
            PluginManager.getApi(LoginService::class.java).startLoginForResult(fragment.requireActivity(), 121)
            return false
        }
        val perms = arrayOf(Manifest.permission.RECORD_AUDIO, Manifest.permission.BLUETOOTH, Manifest.permission.MODIFY_AUDIO_SETTINGS)
        if (!PermissionHelper.hasPermissions(CommonUtils.getAppContext(), *perms)) {
            PermissionHelper.requestPermissions(fragment.requireActivity(), "room", perms, { grantedPermissions: Array<String> ->
                PiRtcService.enableAudioCapture(true)
                PiRtcService.setAudioEnabled(true)
            }, { deniedPermissions: Array<String> ->
                val context = fragment.requireContext()
                val builder = StyleSelectionDialog.Builder(context)
                builder.setTitle(context.getString(R.string.im_rtc_mike_permission_request_tips))
                builder.backCancelable = false
                builder.setLeftText(context.getString(R.string.common_cancel))
                builder.setRightText(context.getString(R.string.room_detail_btn_grant_perm))
                builder.leftListener = NoOpDialogAction
                builder.rightListener = ContextDialogAction(context)
                builder.build().show()
            }, { neverAskDeniedPermissions: Array<String> ->
                val context = fragment.requireContext()
                val builder = StyleSelectionDialog.Builder(context)
                builder.setTitle(context.getString(R.string.im_rtc_mike_permission_request_tips))
                builder.backCancelable = false
                builder.setLeftText(context.getString(R.string.common_cancel))
                builder.setRightText(context.getString(R.string.room_detail_btn_grant_perm))
                builder.leftListener = NoOpDialogAction
                builder.rightListener = ContextDialogAction(context)
                builder.build().show()
            })
            return false
        }
        return true
    }
}
