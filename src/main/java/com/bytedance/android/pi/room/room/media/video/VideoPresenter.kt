package com.bytedance.android.pi.room.room.media.video

import android.content.Intent
import android.content.res.Configuration
import android.net.Uri
import android.os.Build
import android.provider.Settings
import android.view.View
import androidx.constraintlayout.widget.ConstraintLayout
import app.room.media.AbstractVideoUI
import app.room.media.MediaManager
import app.room.media.OnStartSuspendLambda
import app.room.media.video.danmaku.DanmakuPresenter
import app.room.media.video.danmaku.VideoMenuPresenter
import app.ui.binding2.VideoPlayerBinding
import com.bytedance.android.pi.R
import com.bytedance.android.pi.log.PiLog
import com.bytedance.android.pi.room.model.RoomInfo
import com.bytedance.android.pi.room.room.PiRoomActivity
import com.bytedance.android.pi.room.room.RoomPresenter
import com.bytedance.android.pimeta.player.PiMetaPlayerTextureView
import com.bytedance.bdauditsdkbase.Util
import com.bytedance.bdauditsdkbase.hook.InstallApkEventMonitor
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import room.model.VideoState

/**
 * The video area of the room page: shows the room's video view (binding.playerView) above the
 * game while the room's media plays, hides it again, switches it to fullscreen in landscape and
 * asks for the overlay permission the floating player needs.
 */
class VideoPresenter(
    val activity: PiRoomActivity,
    val roomPresenter: RoomPresenter,
    val binding: VideoPlayerBinding
) {
    val mediaManager: MediaManager = roomPresenter.session.mediaManager

    /** True while the video view is shown on the room page. */
    var showing = false

    /** The decor view's system UI flags before the landscape switch, restored in portrait. */
    var savedSystemUiVisibility = 0

    /** Whether the IM panel was shown before the landscape switch, restored in portrait. */
    var imContainerVisible = true

    val danmakuController = DanmakuPresenter(activity, roomPresenter, binding)

    val fullscreenController = FullscreenController()

    /**
     * The half-screen video UI of the room page. While it is the media manager's video UI, playing
     * states (1 and 2) show the video view and any other state hides it.
     */
    internal val videoUiListener: AbstractVideoUI = object : AbstractVideoUI(mediaManager) {
        private var stateJob: Job? = null

        override fun startPlayback() {
            PiLog.i(TAG, "VideoPresenter.videoUI\$onStart: ")
            stateJob?.cancel()
            stateJob = getScope().launch { OnStartSuspendLambda(this@VideoPresenter.videoUiListener).run() }
        }

        override fun stopPlayback() {
            PiLog.i(TAG, "VideoPresenter.videoUI\$onStop: ")
            // Another UI (the game, the floating room) takes the video: the collector stops and the
            // view lets go of the player.
            stateJob?.cancel()
            stateJob = null
            if (showing) {
                mediaManager.setPlayerView(null)
                hideVideo()
            }
        }

        override suspend fun onMediaStateChanged(mediaState: VideoState) {
            PiLog.i(TAG, "VideoPresenter.videoUI\$onVideoStateChanged: state = $mediaState")
            if (mediaState.playState == 2 || mediaState.playState == 1) {
                showVideo()
            } else if (showing) {
                hideVideo()
            }
        }
    }

    init {
        // VideoView's lateinit fields: everything its controls and menu reach goes through them.
        val videoView = binding.playerView
        videoView.activity = activity
        videoView.roomPresenter = roomPresenter
        videoView.session = roomPresenter.session
        videoView.mediaManager = mediaManager
        videoView.videoPresenter = this
        videoView.videoMenuPresenter = VideoMenuPresenter(activity, roomPresenter, this)
    }

    /** Makes the room page's video UI the one the media manager feeds. */
    fun bindMediaListener() {
        mediaManager.bindVideoUI(videoUiListener)
    }

    private fun showVideo() {
        if (showing) return
        showing = true
        val videoView = binding.playerView
        videoView.initPlayer()
        // initPlayer puts the player's texture view at index 0, under the controls.
        (videoView.getChildAt(0) as? PiMetaPlayerTextureView)?.let(mediaManager::setPlayerView)
        val roomInfo = roomPresenter.session.roomInfo
        if (roomInfo != null) {
            layoutVideoView(roomInfo)
        } else {
            videoView.visibility = View.VISIBLE
        }
    }

    /** Hides the video view; the game panel is shown again and landscape goes back to portrait. */
    fun hideVideo() {
        val videoView = binding.playerView
        danmakuController.hideDanmaku()
        videoView.hideOverlay()
        videoView.visibility = View.GONE
        videoView.resetVideoState()
        if (videoView.isLandscape()) {
            videoView.forcePortrait()
        }
    }

    /**
     * Lays the video view out for the current orientation: the whole screen in landscape, a 16:9
     * strip under the top bar in portrait. A room without media keeps it hidden.
     */
    fun layoutVideoView(roomInfo: RoomInfo) {
        val videoView = binding.playerView
        if (!showing || roomInfo.metaInfo.mediaUrl.isEmpty()) {
            videoView.visibility = View.GONE
            return
        }
        val params = videoView.layoutParams as ConstraintLayout.LayoutParams
        if (activity.resources.configuration.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            params.height = ConstraintLayout.LayoutParams.MATCH_CONSTRAINT
        } else {
            val width = binding.root.width.takeIf { it > 0 } ?: activity.resources.displayMetrics.widthPixels
            params.height = width * 9 / 16
        }
        videoView.layoutParams = params
        videoView.visibility = View.VISIBLE
    }

    /**
     * Asks for the overlay ("draw over other apps") permission the floating player needs. With the
     * permission the page closes and the room goes on in the floating player. [exiting] is true
     * when the page is being left (the exit guide of PiRoomActivity.finish): then the page is not
     * held a second time when the permission is missing.
     */
    fun requestOverlayPermission(exiting: Boolean) {
        val granted = Build.VERSION.SDK_INT < Build.VERSION_CODES.M || Settings.canDrawOverlays(activity)
        PiLog.i(TAG, "VideoPresenter.requestOverlayPermission: exiting = $exiting, granted = $granted")
        if (granted) {
            activity.session?.let { room.floating.FloatingRoom(activity.applicationContext, it).show() }
            activity.finishDirectly()
            return
        }
        val intent = Intent(
            Settings.ACTION_MANAGE_OVERLAY_PERMISSION,
            Uri.parse("package:" + activity.packageName)
        )
        InstallApkEventMonitor.report("request_startActivity_knot", intent)
        if (!InstallApkEventMonitor.interceptMarketJump(intent)) {
            activity.startActivity(intent)
        } else {
            Util.showToast("\u65e0\u6cd5\u4e0b\u8f7d\uff0c\u524d\u5f80\u5e94\u7528\u5546\u5e97\u4e0b\u8f7d")
        }
        if (exiting) {
            activity.forceFinish()
        }
    }

    /** Switches the video view between its place under the top bar and the whole screen. */
    inner class FullscreenController {
        fun setFullscreen(fullscreen: Boolean) {
            val videoView = binding.playerView
            val params = videoView.layoutParams as ConstraintLayout.LayoutParams
            if (fullscreen) {
                params.topToBottom = ConstraintLayout.LayoutParams.UNSET
                params.topToTop = ConstraintLayout.LayoutParams.PARENT_ID
                params.bottomToBottom = ConstraintLayout.LayoutParams.PARENT_ID
                params.height = ConstraintLayout.LayoutParams.MATCH_CONSTRAINT
            } else {
                params.topToTop = ConstraintLayout.LayoutParams.UNSET
                params.bottomToBottom = ConstraintLayout.LayoutParams.UNSET
                params.topToBottom = R.id.top_bar_bg
                params.height = ConstraintLayout.LayoutParams.WRAP_CONTENT
            }
            videoView.layoutParams = params
            // Raised over the top bar, the game and the IM panel; the danmaku stays above the video.
            val z = if (fullscreen) activity.resources.displayMetrics.density * FULLSCREEN_Z_DP else 0f
            videoView.translationZ = z
            binding.danmakuContainer.translationZ = if (fullscreen) z + 1f else 0f
        }
    }

    private companion object {
        const val TAG = "Room@Pi"
        const val FULLSCREEN_Z_DP = 16f
    }
}
