package app.account.douyinauth

import android.content.Context
import com.app.android.base.util.putJsonValue
import app.account.login.LoginInfo
import app.login.callback.ResultCallback
import login.TicketLoginBase
import com.app.passport.core.platform.auth.AuthResult
import com.app.passport.core.platform.auth.AuthResult2
import com.bytedance.android.pi.log.PiLog
import org.json.JSONObject

class PhoneOneKeyLoginCallback(
    private val callback: ResultCallback?,
    context: Context,
) : TicketLoginBase(context) {
    /**
     * Only failures reach here; the code and message go into accessToken and refreshToken.
     */
    override fun handleOneKeyResponse(response: AuthResult) {
        val data = LoginInfo()
        data.accessToken = response.code
        data.refreshToken = response.message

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
        // Non-null data is wrapped under a "data" key, giving {"data": {...}}; otherwise extra
        // stays null.
        data.extra = if (dataObject == null) {
            null
        } else {
            JSONObject().apply { putJsonValue("data", dataObject) }
        }
        callback?.onError(data)
        PiLog.w("PhoneAuthorizeCenter", "手机一键登录失败, code = ${response.code}, msg = ${response.message}, logId = " + "")
    }
}
