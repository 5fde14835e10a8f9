/*
 * Turns Unity's reply to one call into a BridgeResponse, reports it, and then runs the waiting
 * callback. Null data and failures map to 404, and timeouts map to 504.
 */
package pi.unity.bridge.handlers

import android.os.SystemClock
import com.bytedance.pi.android.unity.bridge.BridgeResponse
import com.bytedance.unbridge.UNBridgeCallback
import com.ss.android.common.lib.AppLogNewUtils
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import org.json.JSONObject

class UnityCallback(
    val callback: (BridgeResponse) -> Unit,
    val start: Long,
    val method: String,
    val param: String
) : UNBridgeCallback {
    fun complete(res: BridgeResponse) {
        // The report runs in a separate coroutine, so the callback below does not wait for it, and
        // costTime is measured when that coroutine runs.
        GlobalScope.launch {
            val costTime = SystemClock.uptimeMillis() - start
            val map = JSONObject().apply {
                put("unity_version", 1219L)
                put("call_time", costTime)
                put("bridge_name", method)
                var paramFixed = param
                // Mask the token before reporting
                if (method == "switchScene") {
                    val json = JSONObject(paramFixed)
                    val token = json.getString("token")
                    json.put("token", if (token == "[no-token]") token else "[has-token]")
                    paramFixed = json.toString()
                }
                put("param", paramFixed)
                put("result_code", res.code)
                put("result_message", res.result)
            }
            AppLogNewUtils.onEventV3("pi_dev_unity_bridge_call", map)
        }
        callback(res)
    }

    fun fail(code: Int, msg: String) {
        complete(BridgeResponse(code, msg))
    }

    override fun onSuccess(data: JSONObject?) {
        if (data == null) {
            fail(404, "Result data is null")
            return
        }
        // A missing or non-integer "code" becomes code 500 carrying the data and the error text,
        // and a missing "result" becomes "".
        val result = try {
            val code = data.getInt("code")
            val msg = data.optString("result", "")
            BridgeResponse(code, msg)
        } catch (e: Exception) {
            BridgeResponse(500, "data = $data, error message = $e")
        }
        complete(result)
    }

    override fun onTimeout() {
        fail(504, "Timeout")
    }

    override fun onFailed(code: Int, message: String?) {
        // The library's code and optional message are kept as JSON text, for example
        // {"code":3,"msg":"x"}, because the response code is fixed at 404.
        val msg = JSONObject().apply {
            put("code", code)
            message?.also {
                put("msg", it)
            }
        }.toString()
        fail(404, msg)
    }

}
