/*
 * Hosts a video player surface with a control overlay on top and connects both to a VideoControl,
 * a MediaManager and the room presenter. initPlayer builds the surface and the controls once.
 * Touch events keep the controls visible and restart their auto-hide timer. Menu, share and
 * IM-panel requests made in landscape are stored as pending flags while the activity is forced to
 * portrait, and onConfigurationChanged runs them afterwards. Play and pause changes are sent to
 * the server for users whose member or room type allows it, and detaching from the window cancels
 * the controller's coroutine scope and removes its info listener.
 */
package com.bytedance.android.pi.room.room.media.video

import app.room.data.share
import android.content.Context
import android.content.pm.ActivityInfo
import android.content.res.Configuration
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.MotionEvent
import android.widget.FrameLayout
import androidx.lifecycle.lifecycleScope
import app.client.android.core.room.databinding.RoomVideoPlayerControlViewBinding
import app.room.media.MediaManager
import app.room.media.video.danmaku.ProgressSliderListener
import app.room.media.video.danmaku.SeekBarListener
import app.room.media.video.danmaku.VideoControl
import app.room.media.video.danmaku.VideoControlClickListener
import app.room.media.video.danmaku.VideoLoadingPresenter
import app.room.media.video.danmaku.VideoMenuPresenter
import app.room.data.RoomSessionManager
import app.share.panel.RoomShareScene
import app.support.common.toast.ToastHelper
import com.bytedance.android.pi.R
import com.bytedance.android.pi.log.PiLog
import com.bytedance.android.pi.room.room.PiRoomActivity
import com.bytedance.android.pi.room.room.RoomPresenter
import com.bytedance.android.pimeta.player.PiMetaPlayerTextureView
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import kotlinx.coroutines.Dispatchers

class VideoView @JvmOverloads constructor(context: Context, attrs: AttributeSet) : FrameLayout(context, attrs)
{
    /**
     * Created in init, so it exists before any lateinit below is assigned; initPlayer later gives
     * it its media manager and binding.
     */
    val videoController: VideoControl
    /**
     * The lateinit properties must be assigned by the owner before use: initPlayer reads
     * mediaManager, and publishVideoPlayState reads both roomPresenter and session.
     */
    lateinit var videoPresenter: VideoPresenter
    lateinit var videoMenuPresenter: VideoMenuPresenter
    lateinit var roomPresenter: RoomPresenter
    lateinit var mediaManager: MediaManager
    lateinit var session: RoomSessionManager.RoomSession

    override fun onConfigurationChanged(newConfig: Configuration)
    {
        // Runs only while visible and once the orientation is no longer landscape, so a pending
        // action waits until the switch requested by forcePortrait has happened.
        if (visibility != VISIBLE) return
        if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) return
        // If roomInfo is null this returns before clearing any pending flag, so the flags stay set
        // for a later change.
        val roomInfo = roomPresenter.session.roomInfo ?: return
        // Only the first true flag, in this order, is handled per configuration change; any other
        // set flag stays pending until the next change.
        when
        {
            pendingActionSeven ->
            {
                pendingActionSeven = false
                roomPresenter.updateImPanel(roomInfo.metaInfo.roomId, roomInfo.imRoomId, 7)
            }

            pendingActionThree ->
            {
                pendingActionThree = false
                roomPresenter.updateImPanel(roomInfo.metaInfo.roomId, roomInfo.imRoomId, 3)
            }

            pendingShare       ->
            {
                pendingShare = false
                onShareClick()
            }

            pendingMenu        ->
            {
                pendingMenu = false
                showVideoMenu()
            }
        }
    }

    private var textureView: PiMetaPlayerTextureView? = null
    lateinit var activity: PiRoomActivity
    fun forcePortrait()
    {
        this.activity.requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
    }

    fun initPlayer()
    {
        // The null check makes repeated calls do nothing, so the views and listeners are added
        // only once.
        if (textureView != null) return
        textureView = PiMetaPlayerTextureView(context)
        // Index 0 puts the video surface beneath the control overlay added below.
        addView(textureView, 0, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT))

        videoController.mediaManager = mediaManager

        val binding = RoomVideoPlayerControlViewBinding.inflate(LayoutInflater.from(context))
        // The binding must be set before the loading presenter and the click listeners below read
        // its views.
        videoController.binding = binding
        addView(binding.root, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT)
        videoController.scheduleAutoHide()
        // VideoLoadingPresenter 管理视频加载 spinner。
        videoController.playStateListener = VideoLoadingPresenter(
            videoController.getScope(),
            mediaManager,
            videoController.binding.videoLoading
        )
        // 绑定按键点击事件
        val btnClickHandler = VideoControlClickListener(videoController)
        videoController.binding.btnChat.setOnClickListener(btnClickHandler)
        videoController.binding.btnMore.setOnClickListener(btnClickHandler)
        videoController.binding.btnShare.setOnClickListener(btnClickHandler)
        videoController.binding.btnMaximize.setOnClickListener(btnClickHandler)
        videoController.binding.btnDanmaku.setOnClickListener(btnClickHandler)
        videoController.binding.btnMic.setOnClickListener(btnClickHandler)
        videoController.binding.exoPlay.setOnClickListener(btnClickHandler)
        videoController.binding.exoPause.setOnClickListener(btnClickHandler)
        videoController.binding.exoProgress.addOnChangeListener(ProgressSliderListener(videoController))
        videoController.binding.exoProgress.addOnSliderTouchListener(SeekBarListener(videoController))
        // The controller is brought in line with the media manager's current state straight away,
        // without waiting for the next change.
        videoController.showTimeViews = false
        videoController.updateTimeViews()
        // Passing the current media state value makes the controls match a player that may already
        // be playing or loading.
        videoController.onPlayerStateChanged(mediaManager.mediaStateView.value)
    }

    init
    {
        videoController = VideoControl(this)
    }

    /**
     * Only the exact landscape constant counts, so any other requested orientation value gives
     * false.
     */
    fun isLandscape(): Boolean = activity.requestedOrientation == ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE

    // 关闭视频后，恢复游戏面板的展示
    fun resetVideoState()
    {
        videoPresenter.showing = false
        videoPresenter.roomPresenter.setGameVisible(true)
    }

    /** Takes away what is laid over the video: the more-menu, if it is open. */
    fun hideOverlay()
    {
        // Needed because videoMenuPresenter is lateinit and may not be assigned yet when this is
        // called.
        if (this::videoMenuPresenter.isInitialized)
        {
            videoMenuPresenter.popupWindow?.dismiss()
        }
    }

    fun showVideoMenu()
    {
        // In landscape the menu is deferred: the flag is set and portrait is requested, and
        // onConfigurationChanged calls this again once the change lands.
        if (isLandscape())
        {
            pendingMenu = true
            forcePortrait()
        } else
        {
            // The More button builds and shows the menu.
            videoController.binding.btnMore.performClick()
        }
    }

    fun onShareClick()
    {
        // Works like showVideoMenu: in landscape the share is deferred until
        // onConfigurationChanged runs after the switch to portrait.
        if (isLandscape())
        {
            pendingShare = true
            forcePortrait()
        } else
        {
            roomPresenter.session.sessionCallbacks.share(activity, RoomShareScene.ROOM_SHARE)
        }
    }

    fun publishVideoPlayState(isPlaying: Boolean)
    {
        val roomInfo = roomPresenter.session.roomInfo ?: return
        // True for member type 4 or 3, or for room type 1 or 2; any other combination returns
        // early after logging.
        val canIManage =
            roomInfo.myMemberType == 4 || roomInfo.metaInfo.roomType == 1 || roomInfo.myMemberType == 3 || roomInfo.metaInfo.roomType == 2 || roomInfo.metaInfo.roomType == 1
        PiLog.i("Room@Pi", "VideoView.publishVideoPlayState: isPlaying = $isPlaying, roomInfo.canIManage = $canIManage")
        if (!canIManage) return
        activity.lifecycleScope.launch {
            val status = roomInfo.metaInfo.playInfo.playState
            // Compares the local state with the room's stored play state. Example: pausing
            // (isPlaying false) while playState is 2 sends state 1 with the current progress;
            // pausing while it is already another value sends nothing.
            if (!isPlaying)
            {
                if (status == 2)
                {
                    val sessionCallbacks = session.sessionCallbacks
                    // Uses the player's live position if a player exists, otherwise the last
                    // progress the media manager recorded.
                    val progressMs = mediaManager.player?.getCurrentProgressMs() ?: mediaManager.lastProgressMs
                    // The server call runs on Dispatchers.Default, and the result is handled back
                    // in the activity's lifecycle scope, which shows a toast on failure.
                    val ok = withContext(Dispatchers.Default) {
                        sessionCallbacks.updatePlayStateInServer(1, progressMs)
                    }
                    if (!ok)
                    {
                        ToastHelper.showToast("getContext()", R.string.room_video_publish_ops_failed)
                    }
                }
            } else
            {
                // Starting playback sends state 2 only when the stored state is not already 2.
                if (status != 2)
                {
                    val sessionCallbacks = session.sessionCallbacks
                    val ok = withContext(Dispatchers.Default) {
                        sessionCallbacks.updatePlayStateInServer(2)
                    }
                    if (!ok)
                    {
                        ToastHelper.showToast("getContext()", R.string.room_video_publish_ops_failed)
                    }
                }
            }
        }
    }

    override fun dispatchTouchEvent(ev: MotionEvent): Boolean
    {
        when (ev.actionMasked)
        {
            // A touch down shows the controls and stops the hide timer; lifting or cancelling the
            // touch restarts it.
            MotionEvent.ACTION_DOWN   ->
            {
                videoController.cancelAutoHide()
                videoController.controlsShown = true
            }
            MotionEvent.ACTION_UP,
            MotionEvent.ACTION_CANCEL ->
            {
                videoController.scheduleAutoHide()
            }
        }
        // Returning true for ACTION_DOWN, even when no child handles it, keeps this view receiving
        // the rest of the gesture, so the UP or CANCEL case above still runs.
        return super.dispatchTouchEvent(ev) || ev.actionMasked == MotionEvent.ACTION_DOWN
    }

    override fun onDetachedFromWindow()
    {
        super.onDetachedFromWindow()
        val scope = videoController.currentScope
        if (scope != null)
        {
            // The field is cleared before the scope is cancelled, so the controller no longer
            // refers to a cancelled scope.
            videoController.currentScope = null
            scope.cancel()
        }
        videoController.attached = false
        val listener = videoController.infoListener
        if (listener != null)
        {
            // Removing the listener stops the media manager from calling into a controller whose
            // view has left the window.
            videoController.mediaManager.infoListeners.remove(listener)
        }
    }

    /**
     * Set when a menu or share request is deferred in landscape, and cleared by
     * onConfigurationChanged when it runs the request.
     */
    private var pendingMenu: Boolean = false
    private var pendingShare: Boolean = false
    /**
     * Public fields with no setter logic. When set, onConfigurationChanged updates the IM panel
     * with code 7 or 3 once the orientation is not landscape.
     */
    @JvmField var pendingActionSeven: Boolean = false
    @JvmField var pendingActionThree: Boolean = false
}
