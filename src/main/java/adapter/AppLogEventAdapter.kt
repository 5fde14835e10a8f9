/*
 * Forwards each JsonCallback event name and JSON parameters, unchanged and nulls included, to
 * AppLogNewUtils.onEventV3.
 */
package adapter

import com.ss.android.common.lib.AppLogNewUtils
import org.json.JSONObject
import sdk.callback.JsonCallback

/**
 * 日志动作到applog的适配
 */
class AppLogEventAdapter : JsonCallback {
    override fun onEvent(event: String?, parameter: JSONObject?) {
        AppLogNewUtils.onEventV3(event, parameter)
    }

}
