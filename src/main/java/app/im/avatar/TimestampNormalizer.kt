package app.im.avatar

import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import java.util.Locale

/**
 * Timestamps from the server come in seconds or in milliseconds; these helpers take either and
 * work in milliseconds, in the device's time zone.
 */
object TimestampNormalizer {

    /** Below this a value is taken as seconds (1e12 ms is September 2001). */
    private const val MILLIS_THRESHOLD = 1_000_000_000_000L

    /**
     * The time in milliseconds, e.g. 1700000000 (seconds) gives 1700000000000.
     */
    @JvmStatic
    fun normalize(time: Long): Long {
        return if (time in 1 until MILLIS_THRESHOLD) time * 1000L else time
    }

    /**
     * Whether both times fall on the same calendar day.
     */
    @JvmStatic
    fun isSameDay(first: Long, second: Long): Boolean {
        val a = Calendar.getInstance().apply { timeInMillis = normalize(first) }
        val b = Calendar.getInstance().apply { timeInMillis = normalize(second) }
        return a.get(Calendar.YEAR) == b.get(Calendar.YEAR) &&
            a.get(Calendar.DAY_OF_YEAR) == b.get(Calendar.DAY_OF_YEAR)
    }

    /**
     * The day as month and day of month, e.g. "12/17".
     */
    @JvmStatic
    fun formatTime(time: Long): String {
        return SimpleDateFormat("MM/dd", Locale.getDefault()).format(Date(normalize(time)))
    }
}
