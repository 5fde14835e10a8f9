package app.im.service

import android.os.Handler
import android.os.Looper
import app.hybrid.monitor.util.CommonUtils
import com.bytedance.android.pi.R
import com.bytedance.android.pi.room.model.RoomInfo
import com.ss.bytertc.engine.UserInfo
import com.ss.bytertc.engine.data.LocalAudioPropertiesInfo
import com.ss.bytertc.engine.data.RemoteAudioPropertiesInfo
import com.ss.bytertc.engine.data.MuteState
import com.ss.bytertc.engine.handler.IRTCEngineEventHandler
import rtc.RtcManager
import rtc.RtcRoom
import java.util.concurrent.CopyOnWriteArrayList
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

/**
 * The app's voice (RTC) state: the engine, the room's RTC rooms, the mic choice and the audio
 * listeners. Engine and room callbacks arrive on the engine's threads and are handed to the
 * listeners on the main thread, tagged with the room they came from (1 the main room, 2 the dais
 * room).
 */
object PiRtcService : AudioStateSource {

    private val mainHandler = Handler(Looper.getMainLooper())

    /** Told about audio state, volumes and joins; added and removed on the main thread. */
    @JvmField
    val listeners = CopyOnWriteArrayList<AudioStateListener>()

    /** The engine, created with the service (see the init below). */
    @JvmField
    var rtcManager: RtcManager? = null

    /** The room's main RTC room and its dais room; null while not joined. */
    @JvmField
    var rtcRoom: RtcRoom? = null

    @JvmField
    var daisRtcRoom: RtcRoom? = null

    @JvmField
    var daisRoomCreated = false

    /** The room the RTC belongs to, and the RTC room id of the last join (-1 before any). */
    @JvmField
    var roomInfo: RoomInfo? = null

    @JvmField
    var rtcRoomId = -1L

    /** Whether capture starts and the mic is open right after a join. */
    @JvmField
    var openMicOnJoin = false

    /** Whether the local mic is muted; it is until the user opens it. */
    @JvmField
    var isMikeMuted = true

    /** Mutes or unmutes the local mic in the engine. */
    fun setMuted(muted: Boolean) {
        isMikeMuted = muted
        rtcManager?.enableAudioMute(muted)
    }

    /** The engine listener: hands the local volume report to the listeners (main room). */
    @JvmField
    val engineListener = object : RtcEventLogger() {
        override fun onLocalAudioPropertiesReport(infos: Array<LocalAudioPropertiesInfo>?) {
            super.onLocalAudioPropertiesReport(infos)
            mainHandler.post(LocalVolumeRunnable(infos))
        }

        override fun onRemoteAudioPropertiesReport(infos: Array<RemoteAudioPropertiesInfo>?, i: Int) {
            super.onRemoteAudioPropertiesReport(infos, i)
            mainHandler.post(VolumeReportTask(infos))
        }
    }

    init {
        // the engine starts with the service: RoomSessionManager asks for the service early, at
        // login, so that the engine is ready for the room's audio
        val context = CommonUtils.getAppContext()
        rtcManager = RtcManager(context, context.getString(R.string.rtc_app_id), engineListener)
    }

    /** Whether the local mic is open. */
    fun isMicOn(): Boolean = !isMikeMuted

    /**
     * Joins the room's RTC room rtcRoomId: the backend hands out the signed-in user's token for it,
     * then the engine's room of that id (source 1) is joined with the token on the main thread;
     * openMic says whether the mic opens once joined. A join the backend refuses joins nothing.
     * daisRoomId: -2 from the game's join (no dais room).
     */
    fun joinRoom(roomInfo: RoomInfo, rtcRoomId: Long, openMic: Boolean, daisRoomId: Long) {
        this.roomInfo = roomInfo
        this.rtcRoomId = rtcRoomId
        openMicOnJoin = openMic
        val manager = rtcManager ?: return
        GlobalScope.launch {
            val token = PiMikeService.getRTCRoomToken(rtcRoomId, CommonUtils.getAppContext().getString(R.string.rtc_app_id))?.token
            if (token.isNullOrEmpty()) return@launch
            mainHandler.post {
                val room = manager.createRoom(rtcRoomId.toString(), RoomEventHandler(1)) ?: return@post
                rtcRoom = room
                room.join(CommonUtils.getAccountLongValue().toString(), token)
                room.setAudioPublished(openMic)
            }
        }
    }

    fun isRtcRunning(): Boolean = rtcManager != null && rtcRoom != null

    override fun addAudioStateListener(listener: AudioStateListener) {
        mainHandler.post(ListenerRegisterTask(listener))
    }

    override fun removeAudioStateListener(listener: AudioStateListener) {
        mainHandler.post(RemoveListenerRunnable(listener))
    }

    override fun getAudioEngine(): RtcManager? = rtcManager

    fun enableAudioCapture(enable: Boolean) {
        rtcManager?.enableAudioCapture(enable)
    }

    fun enableAudioMute(mute: Boolean) {
        rtcManager?.enableAudioMute(mute)
    }

    /** Starts or stops local capture and publishing in the joined rooms. */
    fun setAudioEnabled(enabled: Boolean) {
        enableAudioCapture(enabled)
        rtcRoom?.setAudioPublished(enabled)
        daisRtcRoom?.setAudioPublished(enabled)
    }

    /**
     * Entering a group room (type 1): the room becomes the service's room, openMicOnJoin says
     * whether the mic opens once a room is joined, rtcRoomId is the joined RTC room's id (-1 none
     * yet), and the dais RTC room, named by the IM room id, is created once on the RTC engine with
     * the dais callbacks (source 2). While no RTC engine runs no room is created.
     */
    fun createDaisRoom(roomInfo: RoomInfo, imRoomId: Long, openMicOnJoin: Boolean, rtcRoomId: Long) {
        this.roomInfo = roomInfo
        this.openMicOnJoin = openMicOnJoin
        this.rtcRoomId = rtcRoomId
        val manager = rtcManager ?: return
        if (!daisRoomCreated) {
            daisRtcRoom = manager.createRoom(imRoomId.toString(), RoomEventHandler(2))
            daisRoomCreated = daisRtcRoom != null
        }
    }

    /** Leaving a room: its RTC room is left and destroyed, and the service forgets the room. */
    fun resetRoom(roomInfo: RoomInfo) {
        rtcRoom?.let {
            it.room.leaveRoom()
            rtcManager?.destroyRoom(it)
        }
        rtcRoom = null
        this.roomInfo = null
        rtcRoomId = -1L
    }

    /**
     * The callbacks of one RTC room; source tells the listeners which room (1 main, 2 dais).
     */
    class RoomEventHandler(@JvmField val source: Int) : RtcMediaEventLogger() {

        override fun onJoinRoomResult(roomId: String, uid: String, errorCode: Int, joinType: Int, elapsed: Int) {
            mainHandler.post(JoinSuccessRunnable(roomId, uid, errorCode, joinType, elapsed, this))
        }

        override fun onLeaveRoom(stats: IRTCEngineEventHandler.RTCRoomStats?) {
            mainHandler.post(RoomCallbackRunnable(this))
        }

        override fun onUserJoined(userInfo: UserInfo?, elapsed: Int) {
            mainHandler.post(RemoteVolumeRunnable(userInfo, elapsed, this))
        }

        override fun onUserLeave(uid: String, reason: Int) {
            mainHandler.post(UserStateRunnable(uid, reason, this))
        }

        override fun onUserMuteAudio(uid: String?, muteState: MuteState?) {
            mainHandler.post(RemoteAudioMuteRunnable(uid, muteState, this))
        }

        override fun onUserEnableLocalAudio(uid: String, enabled: Boolean) {
            mainHandler.post(UserMuteRunnable(uid, enabled, this))
        }

        override fun onAudioVolumeIndication(
            speakers: Array<IRTCEngineEventHandler.AudioVolumeInfo>?,
            totalVolume: Int,
            magnification: Int
        ) {
            mainHandler.post(AudioVolumeRunnable(speakers, this))
        }
    }
}
