/*
 * Wraps a timestamp, normalized once by TimestampNormalizer, with a display flag and a day offset
 * starting at 0; the companion turns a time into a relative day label.
 */
package app.datelabel

import app.im.avatar.TimestampNormalizer
import app.hybrid.monitor.util.CommonUtils
import com.bytedance.android.pi.R

class DateLabel(time: Long, val showTime: Boolean = false) {
    var offsetDays: Int = 0
    val timestamp: Long = TimestampNormalizer.normalize(time)

    companion object {

        fun formatDayLabel(time: Long): String {
            return when {
                TimestampNormalizer.isSameDay(System.currentTimeMillis(), time) ->
                    CommonUtils.getResourceString(R.string.today)

                // 86400000 ms is 24 hours, so this tests the calendar day before now; the next
                // branch tests the day after.
                TimestampNormalizer.isSameDay(System.currentTimeMillis() - 86400000L, time) ->
                    CommonUtils.getResourceString(R.string.yesterday)

                TimestampNormalizer.isSameDay(System.currentTimeMillis() + 86400000L, time) ->
                    CommonUtils.getResourceString(R.string.tomorrow)

                else -> TimestampNormalizer.formatTime(time)
            }
        }
    }
}
