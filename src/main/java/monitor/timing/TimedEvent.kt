/*
 * Base for timed events. Once startTime is set from SystemClock.uptimeMillis and running is true,
 * finish records the code and message. It builds a JSON report with the elapsed milliseconds and
 * hands it to buildReport. It then restores the defaults and calls reset.
 */
package monitor.timing

import android.os.SystemClock
import org.json.JSONObject

abstract class TimedEvent(var origin: String) {
    var startTime: Long = 0
    var resultCode: Long = -1
    var message: String? = null
    var running: Boolean = false

    fun finish(code: Long, msg: String?) {
        // Calls made while not running are ignored, so a second finish after the first reports
        // nothing.
        if (!running)
            return
        resultCode = code
        message = msg
        val duration = SystemClock.uptimeMillis() - startTime
        val json = JSONObject()
        json.put("result_code", resultCode)
        json.put("origin", origin)
        json.put("msg", message)
        json.put("duration", duration)
        buildReport(json)
        running = false

        //reset to default value
        message = null
        resultCode = -1
        reset()
    }

    abstract fun buildReport(json: JSONObject)
    abstract fun reset()
}
