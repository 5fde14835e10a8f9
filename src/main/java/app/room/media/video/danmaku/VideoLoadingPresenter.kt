/*
 * Shows a progress view while the player buffers, once playback has started. onStartPlay registers
 * a buffer listener on the shared media manager, and onStopPlay removes it. The loading flag keeps
 * these calls paired, so repeated starts or stops do nothing. Showing the view is delayed through
 * a coroutine job; hiding cancels that job, so a short stall never shows the spinner.
 */
package app.room.media.video.danmaku

import android.view.View
import app.room.media.MediaManager
import app.room.media.PlayerInfoListener
import com.bytedance.android.pi.log.PiLog
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

class VideoLoadingPresenter(
    internal var coroutineScope: CoroutineScope,
    private val mediaManager: MediaManager,
    private val progress: View
) {

    /**
     * True between onStartPlay and onStopPlay; it also marks that infoListener is registered.
     */
    private var loading = false
    private var loadingJob: Job? = null
    private var infoListener: PlayerInfoListener? = null

    /**
     * Always hides the view, even when no delayed show is pending.
     */
    fun hideLoading() {
        loadingJob?.let {
            loadingJob = null
            it.cancel()
        }
        progress.visibility = View.GONE
    }

    fun onStartPlay() {
        if (loading) return
        loading = true
        val listener = object : PlayerInfoListener() {
            override fun onBufferStateChanged(state: player.renderer.BufferStatus) {
                val playState = mediaManager.mediaStateView.value.playState
                // Buffer events are acted on only while the current play state equals 2; in other
                // states they are ignored.
                if (playState == 2) {
                    if (state == player.renderer.BufferStatus.BUFFER_BEGIN) {
                        showVideoLoading()
                    } else {
                        hideLoading()
                    }
                }
            }
        }
        if (!mediaManager.infoListeners.contains(listener)) {
            mediaManager.infoListeners.add(listener)
        }
        infoListener = listener
        
        // 检查 player 当前的 bufferState，如果已经是 BUFFER_BEGIN，则显示加载进度
        val currentBufferState = mediaManager.player?.currentBufferState
        PiLog.i("Room@Pi", "VideoLoadingPresenter.onStartPlay: player.currentBufferState = $currentBufferState")
        if (currentBufferState == player.renderer.BufferStatus.BUFFER_BEGIN) {
            showVideoLoading()
        }
    }

    /**
     * Unregisters the listener before hiding, so no buffer event can schedule a new show
     * afterwards.
     */
    fun onStopPlay() {
        if (!loading) return
        loading = false
        infoListener?.let { mediaManager.infoListeners.remove(it) }
        infoListener = null
        hideLoading()
    }

    /**
     * Example: buffering begins at 0 ms and ends at 150 ms, so hideLoading cancels the job and the
     * view never appears. A new BUFFER_BEGIN cancels any pending job and restarts the 200 ms wait.
     */
    private fun showVideoLoading() {
        loadingJob?.cancel()
        loadingJob = coroutineScope.launch(Dispatchers.Main) {
            delay(200)
            progress.visibility = View.VISIBLE
            // Clears the reference once shown, so a later hideLoading has no finished job to
            // cancel.
            loadingJob = null
        }
    }
}
