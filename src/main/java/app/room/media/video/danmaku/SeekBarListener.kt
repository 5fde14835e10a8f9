/*
 * Seeks the player when the user lets go of the progress slider, reading the slider value as a
 * fraction of the video length.
 */
package app.room.media.video.danmaku

import com.google.android.material.slider.Slider

/**
 * 播放进度滑动监听器
 */
internal class SeekBarListener(
    private val presenter: VideoControl
) : Slider.OnSliderTouchListener {

    override fun onStartTrackingTouch(slider: Slider) {
    }

    override fun onStopTrackingTouch(slider: Slider) {
        val duration = presenter.positionMs
        // positionMs holds the total length stored by the progress listener, so no seek happens
        // until a positive total has arrived.
        if (duration > 0) {
            val progress = slider.value
            // For example, a value of 0.25 with positionMs 120000 seeks to 30000 ms.
            val seekTo = (progress * duration).toLong()
            presenter.mediaManager.seekTo(seekTo, true)
        }
    }
}
