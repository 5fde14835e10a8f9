/*
 * Keeps the time labels and the slider in step with playback progress. It also stores the total
 * length that SeekBarListener uses to turn a slider fraction into a seek position.
 */
package app.room.media.video.danmaku

import app.room.media.PlayerInfoListener
import java.util.Formatter
import java.util.Locale

/**
 * 播放进度监听器
 */
internal class VideoProgressListener(
    private val presenter: VideoControl
) : PlayerInfoListener() {

    /**
     * The builder and formatter are reused on every callback and passed to formatTime; Locale.US
     * fixes number formatting regardless of device locale.
     */
    private val timeBuilder = StringBuilder()
    private val formatter = Formatter(timeBuilder, Locale.US)

    /**
     * 播放进度变化回调
     */
    override fun onProgressChanged(total: Long, progress: Long) {
        // Stored before the range check, so even a rejected update changes the length used for
        // seeking.
        presenter.positionMs = total
        val binding = presenter.binding
        // With total 90000 and progress 45000, percent is 0.5. A total of 0 gives NaN or infinity,
        // which fails the range check, so no views change.
        val percent = progress.toFloat() / total
        if (percent in 0f..1f) {
            presenter.showTimeViews = true
            presenter.updateTimeViews()
            binding.exoDuration.text = presenter.formatTime(timeBuilder, formatter, total)
            binding.exoPosition.text = presenter.formatTime(timeBuilder, formatter, progress)
            binding.exoProgress.value = percent
        }
    }
}
