package app.room.media

import android.app.AlertDialog
import android.os.SystemClock
import app.core.locator.PluginManager
import app.hybrid.monitor.util.CommonUtils
import app.im.RoomService
import app.pi.util.MainHandlerHolder
import app.room.data.RoomSessionManager.RoomSession
import com.bytedance.android.pi.R
import com.bytedance.android.pi.log.PiLog
import com.bytedance.android.pi.room.model.RoomInfo
import com.bytedance.android.pimeta.player.PiMetaPlayer
import com.bytedance.android.pimeta.player.PiMetaPlayerOnInfoListener
import com.bytedance.android.pimeta.player.PiMetaPlayerTextureView
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch
import org.json.JSONObject
import player.renderer.BufferStatus
import player.renderer.PlayerState
import room.model.VideoState
import rtc.MixingMode
import scene.SceneAudioProcessor
import scene.SceneManager
import java.util.concurrent.CopyOnWriteArrayList

/**
 * The video of one room session: the shared player, the play state that every video UI follows
 * ([mediaStateView]), the scene audio mixing of the video into the RTC room and the room's video
 * control messages.
 *
 * Play states: 0 idle, 1 paused, 2 playing, 3 finished (see [VideoState]).
 */
class MediaManager(@JvmField val session: RoomSession) {

    companion object {
        private const val TAG = "Room@Pi"

        /** Media state of a room whose party is running. */
        private const val ACTIVITY_STATE_PARTYING = 20

        /** A drift larger than this between the player and the room's progress triggers a seek. */
        private const val MAX_PROGRESS_DRIFT_MS = 3000L

        /**
         * URLs the game asked to play, shared by every room. Callers lock the set itself while they
         * change it.
         */
        @JvmField
        val requestedUrls: MutableSet<String> = HashSet()
    }

    /** The player; null until the first play and again after the session has left the room. */
    @JvmField
    var player: PiMetaPlayer? = null

    /** Created on the first scene audio mixing, kept for the session. */
    @JvmField
    var sceneManager: SceneManager? = null

    /** Mix id of the video's audio in the RTC room; -1 while no scene audio mixing is on. */
    @JvmField
    var mixId: Int = -1

    /** True before the session enters and after it exits; no new player is made meanwhile. */
    @JvmField
    var released: Boolean = true

    /** Set when this user paused the video locally, so its audio is not mixed into the room. */
    @JvmField
    var playOutMuted: Boolean = false

    /** The last progress the player reported, or the room's progress when none did. */
    @JvmField
    var lastProgressMs: Long = 0L

    /**
     * The play state last taken from the room info. Setting it to 0 makes the next
     * [syncWithRoomInfo] that finds the room playing seek the player to the room's progress.
     */
    @JvmField
    var lastPlayState: Int = 0

    /** Listeners that get every player event; the manager's own listener forwards to them. */
    @JvmField
    val infoListeners: MutableList<PiMetaPlayerOnInfoListener> = CopyOnWriteArrayList()

    private var playerView: PiMetaPlayerTextureView? = null

    private val mediaState = MutableStateFlow(VideoState("", 0))

    /** The current video state; equal states are not emitted twice. */
    val mediaStateView: StateFlow<VideoState> = mediaState.asStateFlow()

    /** Party whose creator check [ShareRoomLambda] already ran for. */
    private var checkedActivityId = 0L

    /**
     * The video UI that shows the player. Binding a new one stops the old one's playback and starts
     * the new one's.
     */
    internal var videoUi: CoroutineScopeHolder? = null
        set(value) {
            val old = field
            if (old === value) return
            field = value
            old?.stopPlayback()
            value?.startPlayback()
        }

    internal val currentVideoUI: CoroutineScopeHolder?
        get() = videoUi

    internal fun bindVideoUI(ui: CoroutineScopeHolder?) {
        videoUi = ui
    }

    internal fun setListener(ui: CoroutineScopeHolder?) {
        bindVideoUI(ui)
    }

    /**
     * Moves the video out of the game view into [ui] (the half-screen video UI of the room page);
     * the same as [setListener] called on the main thread.
     */
    internal fun hideVideo(ui: CoroutineScopeHolder?) {
        bindVideoUI(ui)
    }

    private val playerListener = object : PiMetaPlayerOnInfoListener {
        override fun onFirstVideoFrame() {
            infoListeners.forEach { it.onFirstVideoFrame() }
        }

        // PiMetaPlayer passes the duration first and the position second.
        override fun onProgressChanged(durationMs: Long, positionMs: Long) {
            lastProgressMs = positionMs
            infoListeners.forEach { it.onProgressChanged(durationMs, positionMs) }
        }

        override fun onFinished() {
            infoListeners.forEach { it.onFinished() }
            onMediaPlayEnded()
        }

        override fun onBufferStateChanged(status: BufferStatus) {
            infoListeners.forEach { it.onBufferStateChanged(status) }
        }

        override fun onStateChanged(state: PlayerState) {
            if (state == PlayerState.ERROR) {
                MainHandlerHolder.mainHandler.post(PlayFailedToastRunnable())
            }
            infoListeners.forEach { it.onStateChanged(state) }
        }
    }

    // region observers started by RoomSessionManager.doEnterRoom

    /** Follows the room info and the room's control messages until the session scope ends. */
    suspend fun observeRoomInfo() {
        coroutineScope {
            launch { VideoStateUpdater(this@MediaManager).run() }
            launch { VideoCtrlMsgHandler(this@MediaManager).run() }
        }
    }

    /** Drives the player from [mediaStateView]; runs on the main thread. */
    suspend fun observePlayState() {
        mediaStateView.collect { state ->
            PiLog.i(TAG, "MediaManager.observePlayState: state = $state")
            when (state.playState) {
                2 -> startPlay()
                1 -> player?.pause()
                else -> player?.stop()
            }
        }
    }

    /** Mixes the video's audio into the RTC room while the video plays or is paused. */
    suspend fun observeRtcState() {
        rtcObserved = true
        try {
            VideoLifecycleHandler(this).run()
        } finally {
            rtcObserved = false
        }
    }

    /** True while [observeRtcState] runs, i.e. while the video's audio may be mixed into RTC. */
    private var rtcObserved = false

    // endregion

    /**
     * Plays the current state's URL from the room's progress, making and binding the player first
     * if there is none.
     */
    fun startPlay() {
        val state = mediaStateView.value
        if (released || state.url.isEmpty()) {
            PiLog.i(TAG, "MediaManager.startPlay: released = $released, state = $state")
            return
        }
        var current = player
        if (current == null) {
            current = PiMetaPlayer(CommonUtils.getAppContext())
            player = current
            bindPlayer(current)
            current.setURL(state.url)
            current.play(lastProgressMs.coerceAtLeast(0L))
            // The audio mixing started for this state found no player yet; it starts now.
            if (rtcObserved) {
                enableAudioPlayout()
            }
            session.coroutineScope.launch { ToastDouYinLiveLambda(this@MediaManager).run() }
        } else {
            current.play()
        }
    }

    /** Connects [player] to the manager's listener and to the bound player view. */
    fun bindPlayer(player: PiMetaPlayer) {
        player.mOnInfoListeners.remove(playerListener)
        player.addOnInfoListener(playerListener)
        playerView?.setPlayer(player)
    }

    /** The view the player renders into; null detaches it. */
    fun setPlayerView(view: PiMetaPlayerTextureView?) {
        playerView = view
        val current = player
        if (view != null && current != null) {
            view.setPlayer(current)
        }
    }

    /** Stops the video for this user: the player stops and the state becomes idle. */
    fun stop() {
        player?.stop()
        mediaState.update { VideoState(it.url, 0) }
    }

    /**
     * Sets the play state the UI follows. [url] null keeps the current URL; [restart] starts the
     * video from the beginning.
     */
    fun setPlayStateWithDefaults(playState: Int, url: String?, restart: Boolean) {
        if (restart) {
            lastProgressMs = 0L
            player?.seek(0L, null)
        }
        mediaState.update { VideoState(url ?: it.url, playState) }
    }

    /**
     * Seeks the player to [positionMs]; with [publish] the new progress is also sent to the server
     * for the whole room.
     */
    fun seekTo(positionMs: Long, publish: Boolean) {
        lastProgressMs = positionMs
        player?.seek(positionMs, null)
        if (publish) {
            val playState = mediaStateView.value.playState
            session.coroutineScope.launch {
                val ok = session.sessionCallbacks.updatePlayStateInServer(playState, positionMs)
                PiLog.i(TAG, "MediaManager.seekTo: publish $positionMs -> $ok")
            }
        }
    }

    /**
     * Applies a play order from the room's control messages to the room info: [playState] and,
     * when [positionMs] is 0 or more, the progress.
     */
    fun updatePlayInfo(playState: Int, positionMs: Long) {
        session.roomInfoFlow.update {
            if (it.errorCode == 0 && it !== RoomInfo.DEFAULT) {
                it.clone().also { updated ->
                    updated.metaInfo.playInfo.playState = playState
                    if (positionMs >= 0) {
                        updated.metaInfo.playInfo.progressMs = positionMs
                    }
                    updated.metaInfo.playInfo.fetchTime = SystemClock.uptimeMillis()
                    updated.session = session
                }
            } else {
                it
            }
        }
    }

    /**
     * Takes the video state from [roomInfo]: a running party with a media URL plays or pauses as
     * its play info says, anything else is idle.
     */
    fun syncWithRoomInfo(roomInfo: RoomInfo) {
        val meta = roomInfo.metaInfo
        val partying = meta.currentActivityId != 0L && meta.currentActivityState == ACTIVITY_STATE_PARTYING
        val playInfo = meta.playInfo
        val playState = if (partying && meta.mediaUrl.isNotEmpty()) playInfo.playState else 0
        // The server's progress was taken at fetchTime; while playing it has moved on since.
        val progress = if (playState == 2) {
            playInfo.progressMs + (SystemClock.uptimeMillis() - playInfo.fetchTime).coerceAtLeast(0L)
        } else {
            playInfo.progressMs
        }
        val old = mediaStateView.value
        if (old.url != meta.mediaUrl) {
            // A new video: the old player is dropped and the next play starts a fresh one.
            player?.let {
                player = null
                it.stop()
                it.release()
            }
        }
        lastProgressMs = progress
        player?.let {
            // Starting or resuming always catches up with the room; while playing on, only a
            // large drift does.
            val resumed = playState == 2 && lastPlayState != 2
            if (playState == 2 && (resumed || Math.abs(it.currentProgressMs - progress) > MAX_PROGRESS_DRIFT_MS)) {
                it.seek(progress, null)
            }
        }
        lastPlayState = playState
        if (partying && meta.currentActivityId != checkedActivityId) {
            checkedActivityId = meta.currentActivityId
            // A party that starts while the room is open starts its stay in the session's event
            // tracker (EndReasonRunnable closes it on "activity-end").
            MainHandlerHolder.mainHandler.post(PlayerSeekRunnable(this, meta.currentActivityId))
            session.coroutineScope.launch { ShareRoomLambda(meta.currentActivityId).run() }
        }
        mediaState.value = VideoState(meta.mediaUrl, playState)
    }

    /**
     * Handles one room control message: "video-ctrl" (pause/resume/stop/seek orders) and
     * "activity-end" (the party ended, with its reason).
     */
    fun handleEvent(json: JSONObject) {
        when (json.optString("type")) {
            "video-ctrl" -> HandleVideoCtrlLambda(json, this).run()
            "activity-end" -> MainHandlerHolder.mainHandler.post(EndReasonRunnable(this, json))
        }
    }

    /** The current episode ended: asks for the next one (see [MediaPlayEndedLambda]). */
    private fun onMediaPlayEnded() {
        val roomInfo = session.roomInfo ?: return
        val meta = roomInfo.metaInfo
        session.coroutineScope.launch {
            MediaPlayEndedLambda(meta.roomId, meta.currentActivityId, meta.episode, this@MediaManager).run()
        }
    }

    /** Tells the user the video was taken down, over the top page (the room page) if there is one. */
    fun showBannedDialog() {
        val activity = CommonUtils.topActivity?.takeUnless { it.isFinishing }
        if (activity == null) {
            CommonUtils.applyContextSetting("getContext()", R.string.room_main_msg_video_banned)
            return
        }
        AlertDialog.Builder(activity)
            .setMessage(R.string.room_main_msg_video_banned)
            .setPositiveButton(R.string.room_main_btn_activity_audit_confirm, null)
            .show()
    }

    /**
     * Mixes the video's audio into the RTC room (scene audio mixing), unless this user muted it or
     * it is already on.
     */
    fun enableAudioPlayout() {
        if (playOutMuted) {
            disableAudioPlayout()
            return
        }
        val current = player ?: return
        if (mixId >= 0) return
        val rtc = PluginManager.getApi(RoomService::class.java).getRoomConfig().getAudioEngine() ?: return
        var manager = sceneManager
        if (manager == null) {
            manager = SceneManager()
            sceneManager = manager
        }
        val processor = SceneAudioProcessor(rtc, current, MixingMode.AUDIO_MIXING_TYPE_PLAYOUT)
        val id = (manager.scenes.keys.maxOrNull() ?: -1) + 1
        processor.mixId = id
        manager.scenes[id] = processor
        current.enableAudioProcessor(rtc, id, processor)
        mixId = id
        PiLog.i(TAG, "MediaManager.enableAudioPlayout: mixId = $id")
    }

    /** Turns the scene audio mixing off again; nothing happens while it is off. */
    fun disableAudioPlayout() {
        val id = mixId
        if (id < 0) return
        mixId = -1
        val processor = sceneManager?.scenes?.remove(id)
        processor?.rtcEngine?.engine?.audioMixingManager?.disableAudioMixingFrame(id)
        player?.disableAudioProcessor()
        PiLog.i(TAG, "MediaManager.disableAudioPlayout: mixId = $id")
    }
}
