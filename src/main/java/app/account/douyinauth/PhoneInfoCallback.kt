package app.account.douyinauth

import app.login.callback.PairCallback
import android.os.Bundle
import com.app.passport.core.platform.auth.AuthCallback
import com.app.passport.core.platform.auth.AuthResult
import com.bytedance.android.pi.log.PiLog

class PhoneInfoCallback(private val callback: PairCallback?): AuthCallback {
    /**
     * Every result here is forwarded as an error with its code and message.
     */
    override fun onResult(response: AuthResult) {
        callback?.onPhoneInfoError(response.code, response.message)
        PiLog.w("PhoneAuthorizeCenter", "获取手机信息, code = ${response.code}, msg = ${response.message}, logid = " + "")
    }

    override fun onPhoneBundle(bundle: Bundle) {
        // getString gives null when the key is missing.
        val phone = bundle.getString("security_phone")
        val detail = bundle.getString("security_phone")
        callback?.onPhoneInfo(phone, detail)
    }
}
