package app.host

import app.handler.PushUtils
import app.stats.api.StatsReporter
import com.ss.android.common.lib.AppLogNewUtils
import org.json.JSONObject

class AppLogReporter : StatsReporter {
    /**
     * All three arguments are forwarded as-is.
     */
    override fun reportError(msg: String, t: Throwable, configMap: MutableMap<String, String>) {
        PushUtils.logException(msg, t, configMap)
    }

    /**
     * eventDetail is passed through unchanged.
     */
    override fun onEvent(event: String, eventDetail: JSONObject) {
        AppLogNewUtils.onEventV3(event, eventDetail)
    }
}
