package app.im.presenter

import android.content.Context
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.lifecycle.lifecycleScope
import app.chat.data.VolumeReporter
import app.chatroom.quickchat.GroupPanel
import app.hybrid.monitor.util.CommonUtils
import app.im.event.IMLog
import app.im.listener2.ListenerHolder
import app.im.service.PiMikeService
import app.im.service.PiRtcService
import app.party.message.MikeStatus
import com.bytedance.android.pi.room.model.RoomInfo
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

class SingleQuickMikePresenter(fragment: Fragment, quickChatMvpView: GroupPanel, roomInfo: RoomInfo) :
    QuickMikePresenter(fragment, quickChatMvpView, roomInfo), ListenerHolder.OnTriggerListener {

    val context: Context = fragment.requireContext()
    private val messageCache = VolumeReporter()
    // Runs on the next trigger if it was not yet fired
    private var pendingAction: Runnable? = null
    /**
     * Set true by onTriggered and reset in onCreate and onDestroy. It decides whether the RTC
     * disable runs now or is deferred.
     */
    private var paused = false
    private val rtcMikeListener: RtcMikeListener = RtcMikeListener(roomInfo)

    inner class RtcMikeListener(private val roomInfo: RoomInfo) : VoiceStateListener(this@SingleQuickMikePresenter) {

        override fun onStreamStats(roomId: String, uid: String, err: Int, state: Int, elapseMs: Int, errType: Int) {
            // A zero rtcRoomId means no RTC room is bound yet. GlobalScope runs the bind outside
            // the fragment lifecycle, so it can outlive the fragment.
            if (roomInfo.rtcRoomId == 0L) {
                GlobalScope.launch {
                    val connect = PiMikeService.bindRtcRoomId(roomInfo.metaInfo.roomId, roomId)
                    IMLog.logDebug("ChatRoomFragment", "bindRtcRoomId $connect")
                }
            }
            // Room type 1 turns RTC off. This happens at once if already triggered; otherwise
            // RtcDisableRunnable waits for the next onTriggered.
            if (roomInfo.metaInfo.roomType == 1) {
                if(paused){
                    PiRtcService.setAudioEnabled(false)
                }else {
                    pendingAction = RtcDisableRunnable.INSTANCE
                }
            }
        }

        override fun onLocalMute(mute: Boolean, speaking: Int) {
            val mircoOn = !mute
            // The voice bubble always belongs to the current account, not the remote user.
            showVoiceBubble(CommonUtils.getAccountLongValue(), mircoOn)
            if(mircoOn){
                quickChatView.setMikeState(MikeStatus.OPEN)
            }else{
                quickChatView.setMikeState(MikeStatus.CLOSE)
            }
        }

        override fun onVolumeIndication(userVolumeMap: Map<String, Int>, totalVolume: Int) {
            // Null means nothing to report. An empty result is only logged.
            val changes = messageCache.collectChanges(userVolumeMap) ?: return
            if (changes!!.isEmpty()) {
                IMLog.logInfo("GameRtcService", "callUnityVolumeChange empty")
            } else GlobalScope.launch {
                volumeChangeCoroutine(changes)
            }
        }
    }

    override fun attachView(parent: ViewGroup) {
        if(!PiRtcService.isMikeMuted){
            quickChatView.setMikeState(MikeStatus.OPEN)
        }else{
            quickChatView.setMikeState(MikeStatus.CLOSE)
        }
    }

    override fun toggleMute() {
        // Without mic permission the mic is neither opened nor closed.
        if(!checkMicPermission()) return
        if(PiRtcService.isMikeMuted) {
            // Opening runs in the fragment's lifecycleScope and is cancelled if the fragment is
            // destroyed. Closing happens synchronously.
            fragment.lifecycleScope.launch {
                openSingleRoomMikeCoroutine()
            }
        }else{
            PiRtcService.setMuted(true)
        }
    }

    override fun onEnterRoom(roomInfo: RoomInfo) {
        super.onEnterRoom(roomInfo)
        this.roomInfo = roomInfo
        checkFriendship()

        PiRtcService.addAudioStateListener(rtcMikeListener)
    }

    override fun checkFriendship() {
        val otherUser = roomInfo.otherUserINfo
        // Only friendship == 2 counts as a contact. A missing user, missing userInfo or any other
        // value forces the mic off.
        val isChatContactUser = otherUser != null
                && otherUser.userInfo != null && otherUser.userInfo.friendship == 2
        if(!isChatContactUser) {
            PiRtcService.setMuted(true)
        }
    }

    override fun onRoomInfoChanged(roomInfo: RoomInfo) {
        this.roomInfo = roomInfo
        checkFriendship()
    }

    override fun onExitRoom(roomInfo: RoomInfo) {
        super.onExitRoom(roomInfo)

        PiRtcService.removeAudioStateListener(rtcMikeListener)

        // Drops cached volumes and speaking states so the next room starts without stale entries.
        messageCache.lastVolumes.clear()
        messageCache.pendingVolumes.clear()
    }

    override fun onCreate() {
        paused = false
        ListenerHolder.listeners.add(this)

        PiRtcService.addAudioStateListener(rtcMikeListener)
    }

    override fun onTriggered() {
        paused = true
        // The deferred action runs at most once and is then cleared.
        pendingAction?.run()
        pendingAction = null
    }

    override fun onDestroy() {
        paused = false
        ListenerHolder.listeners.remove(this)

        PiRtcService.removeAudioStateListener(rtcMikeListener)
    }

}
