/*
 * Shared log time formatting: timeFormatter renders epoch milliseconds as date, time and
 * milliseconds through one shared SimpleDateFormat; it sits beside a result callback type.
 */
package app.alog

import org.json.JSONObject
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

object AlogFormat {
    val dateFormat = SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS", Locale.CHINA)

    val timeFormatter: (Long) -> String = { time: Long -> dateFormat.format(Date(time)) }

    interface AlogResultCallback {
        fun onResult(success: Boolean, msg: String?, errorInfo: JSONObject?)
    }
}
