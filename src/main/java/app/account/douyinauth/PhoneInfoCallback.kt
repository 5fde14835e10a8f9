/*
 * Adapts the auth SDK's phone-info callback to a PairCallback. A failed result passes its code and
 * detail to onError and is logged; success reads "security_phone" from the bundle for the
 * callback.
 */
package app.account.douyinauth

import app.login.callback.PairCallback
import android.os.Bundle
import login.core.AuthCallback
import login.core.AuthResult
import com.bytedance.android.pi.log.PiLog

class PhoneInfoCallback(private val callback: PairCallback?): AuthCallback {
    override fun onAuthResult(response: AuthResult) {
        callback?.onError(response.errorCode, response.errorDetail)
        PiLog.w("PhoneAuthorizeCenter", "获取手机信息, code = ${response.errorCode}, msg = ${response.errorDetail}, logid = " + "")
    }

    override fun onAuthSuccess(bundle: Bundle) {
        val phone = bundle.getString("security_phone")
        val detail = bundle.getString("security_phone")
        callback?.onSuccess(phone, detail)
    }
}
