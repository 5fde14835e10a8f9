/*
 * AppLog session callback whose OooO0O0 stores the received string as ApmLauncher.sessionId for
 * APM; the other two callbacks do nothing.
 */
package app.apm.init

import com.ss.android.common.applog.AppLog
import org.json.JSONObject

/**
 *
 * @Description APM数据上报需要sessionId，通过AppLog的session监听获取sessionId
 */
class AppLogSessionListener : AppLog.n_2 {
    override fun OooO0O0(id: Long, s: String, jsonObject: JSONObject) {
        ApmLauncher.sessionId = s
    }

    override fun OooO00o(id: Long, s: String, jsonObject: JSONObject) {}

    override fun onLogSessionStart(id: Long) {

    }
}
