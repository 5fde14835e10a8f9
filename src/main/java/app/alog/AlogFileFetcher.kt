/*
 * Collects log files in a time window from ALog; getResult judges success from the list that the
 * last queryItems call stored, so it must be called afterwards.
 */
package app.alog

import app.action.QueryProvider
import app.message.ActionResult
import com.ss.android.agilelogger.ALog
import org.json.JSONObject

internal class AlogFileFetcher : QueryProvider {
    private var logFiles: List<String>? = null
    override fun queryItems(start: Long, end: Long, params: JSONObject?): List<String?> {
        if (start < end) {
            ALog.flush()
            ALog.forceLogSharding()
            try {
                Thread.sleep(1000)
            } catch (e: InterruptedException) {
                e.printStackTrace()
            }
            logFiles = ALog.getALogFiles(start, end)
        }
        // When start >= end, returns the list from the previous call, or an empty one if there was
        // none.
        return logFiles ?: arrayListOf()
    }

    override fun getResult(): ActionResult {
        val success = logFiles?.isNotEmpty() ?: false
        return ActionResult(
            success,
            if (success) "" else "alog file not get",
            if (success) null else ALog.getLastFetchErrorInfo()
        )
    }
}
