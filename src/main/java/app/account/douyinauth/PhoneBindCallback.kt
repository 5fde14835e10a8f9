/*
 * Relays a phone-binding result to an optional CodeCallback and logs failures. Success passes the
 * bound mobile object; failure passes the numeric error code as text along with the message.
 */
package app.account.douyinauth

import app.login.callback.CodeCallback
import account.mobile.call.BindParamsCall
import passport.api.params.BindParams
import com.bytedance.android.pi.log.PiLog
import com.bytedance.sdk.account.api.call.MobileApiResponse

class PhoneBindCallback(private val callback: CodeCallback?): BindParamsCall() {
    override fun onError(response: MobileApiResponse<BindParams>, errorCode: Int) {
        callback?.onError(errorCode.toString(), response.errorMsg)
        PiLog.w("PhoneAuthorizeCenter", "bind phone failed, error = $errorCode, errorMsg = ${response.errorMsg}")
    }

    override fun onSuccess(response: MobileApiResponse<BindParams>) {
        callback?.onSuccess(response.mobileObj)
    }
}
