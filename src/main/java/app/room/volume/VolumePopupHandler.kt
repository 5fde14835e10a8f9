/*
 * Drives the volume popup's timed behaviour on the main thread through three message codes: a
 * fade-out, an immediate dismiss, and writing the main slider value to the voice-call stream. The
 * popup is held weakly, so every message is ignored once the popup has been collected.
 */
package app.room.volume

import android.media.AudioManager
import android.os.Handler
import android.os.Looper
import android.os.Message
import app.im.event.IMLog
import java.lang.ref.WeakReference

/** Fades the panel out before dismissing it. */
const val MSG_DISMISS = 1000

/** Applies the main slider value to the voice call stream. */
const val MSG_UPDATE = 1001

/** Dismisses the panel without animation. */
const val MSG_DISMISS_IMMEDIATELY = 1002

class VolumePopupHandler(popup: VolumePopupWindow) : Handler(Looper.getMainLooper()) {
    private val popupRef = WeakReference(popup)

    override fun handleMessage(msg: Message) {
        super.handleMessage(msg)
        // 强引用
        when (msg.what) {
            MSG_DISMISS -> {
                val popupWindow = popupRef.get() ?: return
                popupWindow.hideWithAnimation()
            }

            MSG_DISMISS_IMMEDIATELY -> {
                val popupWindow = popupRef.get() ?: return
                popupWindow.dismiss()
            }

            MSG_UPDATE -> {
                val popupWindow = popupRef.get() ?: return

                // Reads the slider value as a percent of maxVolume: with a max of 7, a value of 50
                // gives 0.5 × 7 = 3.5, truncated to 3. The clamp then keeps the result at or below
                // maxVolume.
                val percent = popupWindow.binding.slider.value / 100f
                val currentVolume = (percent * popupWindow.maxVolume).toInt()
                val volume = if (currentVolume > popupWindow.maxVolume) popupWindow.maxVolume else currentVolume

                popupWindow.audioManager.setStreamVolume(AudioManager.STREAM_VOICE_CALL, volume, 0)
                IMLog.logDebug("VolumeKeyEventProcess",
                    "updateVolumeProgress ${popupWindow.binding.slider.value} $volume")
            }
        }
    }
}
