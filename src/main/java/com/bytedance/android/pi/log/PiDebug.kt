/*
 * Reports a debug event named pi_dev_debug_info with a type and an optional message. The work runs
 * on a GlobalScope coroutine, so callers return at once.
 */
package com.bytedance.android.pi.log

import com.ss.android.common.lib.AppLogNewUtils
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import org.json.JSONException
import org.json.JSONObject

/**
 *  发送行为埋点，便于调试
 */
object PiDebug {
    fun report(type: String, msg: String? = null) {
        GlobalScope.launch {
            try {
                val jsonObject = JSONObject()
                jsonObject.put("type", type)
                // The message key is added only when a message is given.
                msg?.let {
                    jsonObject.put("message", it)
                }
                AppLogNewUtils.onEventV3("pi_dev_debug_info", jsonObject)
            } catch (e: JSONException) {
                PiLog.w("PiDebug", "debugReport:", e)
            }
        }
    }
}
