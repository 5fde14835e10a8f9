/*
 * Drives the player's control overlay. It shows or hides the overlay, hides it after a delay,
 * swaps the play and pause buttons on state changes, and chooses which time and progress views
 * appear. Jobs run in a main-thread scope that getScope creates lazily and also hands to
 * playStateListener. The binding must be assigned before onPlayerStateChanged or updateTimeViews
 * run, since both read it unchecked; only setControlsVisible guards against it being unset.
 */
package app.room.media.video.danmaku

import android.view.View
import app.room.media.MediaManager
import app.pi.util.CancelableCoroutineScope
import app.client.android.core.room.databinding.RoomVideoPlayerControlViewBinding
import com.bytedance.android.pi.room.model.RoomInfo
import com.bytedance.android.pi.room.room.media.video.VideoView
import com.bytedance.android.pimeta.player.PiMetaPlayerOnInfoListener
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import room.model.VideoState
import java.util.Formatter
import kotlin.math.abs

class VideoControl(@JvmField val videoView: VideoView) {
    lateinit var binding: RoomVideoPlayerControlViewBinding

    lateinit var mediaManager: MediaManager

    var controlsShown = false
    var playStateListener: VideoLoadingPresenter? = null

    fun setControlsVisible(visible: Boolean) {
        // Calls made before binding is assigned are ignored instead of failing on the lateinit
        // field.
        if (!this::binding.isInitialized) return
        binding.root.visibility = if (visible) View.VISIBLE else View.GONE
        if (!visible) {
            // Hiding the controls also dismisses any open menu popup.
            videoView.videoMenuPresenter.popupWindow?.dismiss()
        }
    }

    /** Scope of the control jobs; cleared and cancelled when the video view leaves its window. */
    var currentScope: CancelableCoroutineScope? = null

    /** True while the controls are in use on a window. */
    var attached = false
    fun getScope(): CancelableCoroutineScope {
        if (currentScope == null) {
            // A SupervisorJob keeps one failing child job from cancelling the others, and the Main
            // dispatcher lets the jobs touch views.
            val job = SupervisorJob() + Dispatchers.Main
            currentScope = CancelableCoroutineScope(job).also {
                // The listener receives this same scope, so its jobs share the scope's lifetime.
                playStateListener?.coroutineScope = it
            }
            attached = true
        }
        return currentScope!!
    }

    var infoListener: PiMetaPlayerOnInfoListener? = null
    var positionMs: Long = 0
    var showTimeViews = false
    var roomInfo: RoomInfo? = null
    var menuShown = false

    private var hideJob: Job? = null
    fun scheduleAutoHide() {
        // Any pending hide is cancelled first, so the controls disappear 3000 ms after the most
        // recent call.
        cancelAutoHide()
        hideJob = getScope().launch {
            delay(3000)
            setControlsVisible(false)
            // Clearing the field once the hide has run means cancelAutoHide finds no finished job
            // to cancel.
            hideJob = null
        }
    }

    fun cancelAutoHide() {
        hideJob?.run {
            hideJob = null
            cancel()
        }
    }

    /**
     * Rounds to the nearest second, splits the result into hours, minutes and seconds, and shows
     * hours only when nonzero. Example: 3,725,400 ms gives (3,725,400 + 500) / 1000 = 3725 s, so 1
     * h, 2 min, 5 s and "1:02:05"; -61,499 ms gives 61 s and "-01:01".
     */
    fun formatTime(builder: StringBuilder, formatter: Formatter, timeMs: Long): String {
        var timeMs = timeMs
        // This exact value is displayed as zero.
        if (timeMs == -9223372036854775807L) {
            timeMs = 0
        }
        val prefix = if (timeMs < 0) "-" else ""
        val totalSeconds = (abs(timeMs) + 500) / 1000
        val seconds = totalSeconds % 60
        val minutes = totalSeconds / 60 % 60
        val hours = totalSeconds / 3600
        // The builder is cleared first, so when the formatter writes into it the returned text
        // holds only this call's output.
        builder.setLength(0)
        return if (hours > 0) formatter.format("%s%d:%02d:%02d", prefix, hours, minutes, seconds)
            .toString() else formatter.format("%s%02d:%02d", prefix, minutes, seconds).toString()
    }

    fun onPlayerStateChanged(playerState: VideoState) {
        // Only playState 2 counts as playing; every other value shows the play button and reports
        // onStopPlay.
        val playing = playerState.playState == 2
        binding.exoPlay.visibility = if (playing) View.GONE else View.VISIBLE
        binding.exoPause.visibility = if (playing) View.VISIBLE else View.GONE
        if (playing) {
            playStateListener?.onStartPlay()
        } else {
            playStateListener?.onStopPlay()
        }
        if (playerState.playState == 2 || playerState.playState == 1) {
            // For states 1 and 2, the time views are reset only when the url differs from the last
            // one seen, so further updates for the same video keep showTimeViews as it was set
            // elsewhere.
            if (lastTitle != playerState.url) {
                lastTitle = playerState.url
                showTimeViews = false
                updateTimeViews()
            }
        } else {
            // Every other state hides the time views unconditionally.
            showTimeViews = false
            updateTimeViews()
        }
    }

    private var lastTitle = ""
    fun updateTimeViews() {
        if (showTimeViews) {
            binding.exoDuration.visibility = View.VISIBLE
            binding.exoPosition.visibility = View.VISIBLE
            // The seek bar shows only when roomInfo is non-null and one of these member or room
            // types matches; otherwise the divider and the replacement view appear in its place.
            if (roomInfo?.let {
                    it.myMemberType == 4
                            || it.metaInfo.roomType == 1
                            || it.myMemberType == 3
                            || it.metaInfo.roomType == 2
                            || it.metaInfo.roomType == 1
                } == true
            ) {
                binding.exoProgress.visibility = View.VISIBLE
                binding.playTimeDivider.visibility = View.GONE
                binding.progressReplacement.visibility = View.GONE
            } else {
                binding.exoProgress.visibility = View.GONE
                binding.playTimeDivider.visibility = View.VISIBLE
                binding.progressReplacement.visibility = View.VISIBLE
            }
        } else {
            // With the time views off, the replacement view is the only one left visible.
            binding.progressReplacement.visibility = View.VISIBLE
            binding.exoDuration.visibility = View.GONE
            binding.exoPosition.visibility = View.GONE
            binding.exoProgress.visibility = View.GONE
            binding.playTimeDivider.visibility = View.GONE
        }


    }
}
