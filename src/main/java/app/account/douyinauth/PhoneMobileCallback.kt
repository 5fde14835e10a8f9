/*
 * Relays a mobile API result to an optional DateResultListener. Success passes the mobile object.
 * Failure packs the error code as text into accessToken, the message into refreshToken, the mobile
 * object's detail into openId and the raw result into extra.
 */
package app.account.douyinauth

import app.account.login.LoginInfo
import app.login.callback.DateResultListener
import account.mobile.call.DateParamsCall
import passport.api.params.DateParams
import com.bytedance.sdk.account.api.call.MobileApiResponse

class PhoneMobileCallback(private val callback: DateResultListener?) : DateParamsCall() {
    override fun onError(response: MobileApiResponse<DateParams>, errorCode: Int) {
        val data = LoginInfo()
        data.accessToken = java.lang.String.valueOf(response.error)
        data.refreshToken = response.errorMsg
        data.openId = response.mobileObj.detail
        data.extra = response.result
        callback?.onError(data)
    }

    override fun onSuccess(response: MobileApiResponse<DateParams>) {
        callback?.onSuccess(response.mobileObj)
    }
}
