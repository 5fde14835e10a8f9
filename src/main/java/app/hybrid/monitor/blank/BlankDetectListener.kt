/*
 * Receives blank-detection results: the blank fraction of a view, and the collect and check
 * timestamps.
 */
package app.hybrid.monitor.blank

import android.view.View

interface BlankDetectListener {
    fun onBlankTimed(view: View, type: String, startTime: Long, endTime: Long)
    fun onBlankPercent(view: View, type: String, percentage: Float)
}
