/*
 * Relays the result of sending a verification code for changing the bound phone number. Success
 * passes the mobile object through. Failure packs the error code as text into accessToken, the
 * message into refreshToken and the mobile object's extra into extra, then logs it.
 */
package app.account.douyinauth

import app.account.login.LoginInfo
import app.login.callback.ResponseCallback
import account.mobile.call.RequestParamsCall
import passport.api.params.RequestParams
import com.bytedance.android.pi.log.PiLog
import com.bytedance.sdk.account.api.call.MobileApiResponse

class PhoneRebindCodeCallback(private val callback: ResponseCallback?): RequestParamsCall() {
    override fun onError(response: MobileApiResponse<RequestParams>, errorCode: Int) {
        val data = LoginInfo()
        data.accessToken = java.lang.String.valueOf(response.error)
        data.refreshToken = response.errorMsg
        data.extra = response.mobileObj.extra
        callback?.onError(data)
        PiLog.e("PhoneAuthorizeCenter", "发送换绑手机号验证码失败, code = ${response.error}, msg = ${response.errorMsg}, logId = ${response.logId}")
    }

    override fun onSuccess(response: MobileApiResponse<RequestParams>) {
        callback?.onSuccess(response.mobileObj)
    }
}
