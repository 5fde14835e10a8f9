/*
 * Turns a one-key phone login result into a LoginInfo for the caller's ResultCallback and logs it.
 * handleOneKeyResponse always reports through onError.
 */
package app.account.douyinauth

import android.content.Context
import app.hybrid.monitor.util.putJsonValue
import app.account.login.LoginInfo
import app.login.callback.ResultCallback
import login.TicketLoginBase
import login.z.AuthResult
import login.z.AuthResult2
import com.bytedance.android.pi.log.PiLog
import org.json.JSONObject

class PhoneOneKeyLoginCallback(
    val callback: ResultCallback?,
    context: Context,
) : TicketLoginBase(context) {
    fun handleOneKeyResponse(response: AuthResult) {
        val data = LoginInfo()
        data.accessToken = response.errorCode
        data.refreshToken = response.errorMsg

        val openId: String?
        val dataObject: JSONObject?
        if (response is AuthResult2) {
            openId = (response as AuthResult2).openId
            dataObject = (response as AuthResult2).data
        } else {
            openId = null
            dataObject = null
        }
        data.openId = openId
        // A present data object is wrapped under the "data" key, e.g. {"data": {...}}, rather than
        // stored bare.
        data.extra = if (dataObject == null) {
            null
        } else {
            JSONObject().apply { putJsonValue("data", dataObject) }
        }
        callback?.onError(data)
        PiLog.w("PhoneAuthorizeCenter", "手机一键登录失败, code = ${response.errorCode}, msg = ${response.errorMsg}, logId = " + "")
    }
}
