package app.im.avatar

import app.hybrid.monitor.util.CommonUtils
import com.bytedance.android.pi.R
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Locale

/**
 * Date and time texts of lists: the time of day for today, "yesterday", the weekday within the
 * same week, month and day within the same year, and the full date otherwise.
 */
object TimeFormatter {
    @JvmField
    val SDF_H_M = SimpleDateFormat("HH:mm", Locale.getDefault())

    @JvmField
    val SDF_M_D = SimpleDateFormat("MM-dd", Locale.getDefault())

    @JvmField
    val SDF_Y_M_D = SimpleDateFormat("yyyy-MM-dd", Locale.getDefault())

    /** Pattern of a time of day. */
    const val pattern = "HH:mm"

    /** Pattern of a date with a time of day. */
    const val datePattern = "yyyy-MM-dd HH:mm:ss"

    fun format(time: Long, pattern: String): String =
        SimpleDateFormat(pattern, Locale.getDefault()).format(time)

    /**
     * The list text of a time in milliseconds, relative to now.
     */
    fun format(time: Long): String {
        val now = Calendar.getInstance()
        val then = Calendar.getInstance().apply { timeInMillis = time }
        return when {
            isSameDay(now, then) -> SDF_H_M.format(time)
            isYesterday(now, then) -> CommonUtils.getAppContext().resources.getString(R.string.yesterday)
            isSameWeek(now, then) -> getWeekDay(time)
            isSameYear(now, then) -> SDF_M_D.format(time)
            else -> SDF_Y_M_D.format(time)
        }
    }

    /**
     * Like format, with the time of day added to every text older than today.
     */
    fun formatTime(time: Long): String {
        val now = Calendar.getInstance()
        val then = Calendar.getInstance().apply { timeInMillis = time }
        return if (isSameDay(now, then)) SDF_H_M.format(time) else "${format(time)} ${SDF_H_M.format(time)}"
    }

    fun getWeekDay(time: Long): String = SimpleDateFormat("EEEE", Locale.getDefault()).format(time)

    /** Midnight, local time, of the day holding time. */
    fun startOfDay(time: Long): Long = Calendar.getInstance().apply {
        timeInMillis = time
        set(Calendar.HOUR_OF_DAY, 0)
        set(Calendar.MINUTE, 0)
        set(Calendar.SECOND, 0)
        set(Calendar.MILLISECOND, 0)
    }.timeInMillis

    fun isSameDate(first: Long, second: Long): Boolean = startOfDay(first) == startOfDay(second)

    fun isSameYear(first: Calendar, second: Calendar): Boolean =
        first.get(Calendar.YEAR) == second.get(Calendar.YEAR)

    fun isSameDay(first: Calendar, second: Calendar): Boolean =
        isSameYear(first, second) && first.get(Calendar.DAY_OF_YEAR) == second.get(Calendar.DAY_OF_YEAR)

    /** True when other falls on the day before now. */
    fun isYesterday(now: Calendar, other: Calendar): Boolean {
        val yesterday = now.clone() as Calendar
        yesterday.add(Calendar.DAY_OF_YEAR, -1)
        return isSameDay(yesterday, other)
    }

    fun isSameWeek(first: Calendar, second: Calendar): Boolean {
        val a = first.clone() as Calendar
        val b = second.clone() as Calendar
        a.firstDayOfWeek = Calendar.MONDAY
        b.firstDayOfWeek = Calendar.MONDAY
        return a.getWeekYear() == b.getWeekYear() && a.get(Calendar.WEEK_OF_YEAR) == b.get(Calendar.WEEK_OF_YEAR)
    }
}
