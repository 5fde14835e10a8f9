/*
 * Pairs the collect-finished and check-finished timestamps and forwards both when the check ends.
 * It relies on onCollectFinished arriving first; otherwise startTime is still 0 or a value left
 * from an earlier run.
 */
package app.hybrid.monitor.blank

import android.view.View
import exposure.map.TimingListener

class BlankTimingCallback(val view: View, val listener: BlankDetectListener?) :
    TimingListener() {
    var startTime: Long = 0
    var endTime: Long = 0

    override fun onCollectFinished(type: String, timestamp: Long) {
        startTime = timestamp
    }

    override fun onCheckFinished(type: String, timestamp: Long) {
        endTime = timestamp
        try {
            if (listener != null) {
                listener.onBlankTimed(view, type, startTime, timestamp)
            }
        } catch (e: Exception) {
            // Listener failures are ignored.
        }
    }
}
