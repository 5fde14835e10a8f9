/*
 * Adapts an exposure check to BlankDetectListener by turning the node counts into a blank
 * fraction. Exceptions thrown by the listener are swallowed.
 */
package app.hybrid.monitor.blank

import android.view.View
import exposure.map.CheckListener
import org.json.JSONObject

class BlankPercentCallback(val listener: BlankDetectListener?) : CheckListener() {
    override fun onCheck(
        view: View,
        type: String,
        total: Int,
        blankNumber: Int,
        blankExposureNumber: Int,
        result: JSONObject?
    ) {
        // Float division, so 3 blank out of 60 gives 0.05; a total of 0 yields NaN or Infinity
        // instead of throwing.
        val percentage = 1.0f * blankNumber / total
        try {
            if (listener != null) {
                listener.onBlankPercent(view, type, percentage)
            }
        } catch (e: Exception) {
            // Listener failures are ignored.
        }
    }
}
