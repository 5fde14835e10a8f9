package app.hybrid.monitor.util

import app.im.avatar.TimestampNormalizer
import java.util.Calendar

/**
 * The start (00:00 local time) of this timestamp's day, in milliseconds. The timestamp may be in
 * seconds or milliseconds; two times on the same day give the same value, so it keys and compares
 * calendar days.
 */
fun Long.toDisplayTime(): Long {
    val calendar = Calendar.getInstance()
    calendar.timeInMillis = TimestampNormalizer.normalize(this)
    calendar.set(Calendar.HOUR_OF_DAY, 0)
    calendar.set(Calendar.MINUTE, 0)
    calendar.set(Calendar.SECOND, 0)
    calendar.set(Calendar.MILLISECOND, 0)
    return calendar.timeInMillis
}
