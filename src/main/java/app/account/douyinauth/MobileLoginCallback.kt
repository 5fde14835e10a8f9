/*
 * Adapts the account SDK's send-code result to a ResponseCallback. A failure is packed into a
 * LoginInfo and logged; a success forwards mobileObj.
 */
package app.account.douyinauth

import com.bytedance.android.pi.log.PiLog
import com.bytedance.sdk.account.api.call.MobileApiResponse
import account.mobile.call.RequestParamsCall
import passport.api.params.RequestParams
import app.account.login.LoginInfo
import app.login.callback.ResponseCallback

/**
 * 发送验证码回调
 */
class MobileLoginCallback(val listener: ResponseCallback?) : RequestParamsCall() {

    override fun onError(response: MobileApiResponse<RequestParams>, type: Int) {
        val info = LoginInfo()
        // The numeric error goes in accessToken and the message in refreshToken. Listeners such as
        // SendCodeListener read them from those fields.
        info.accessToken = response.error.toString()
        info.refreshToken = response.errorMsg
        info.extra = response.mobileObj.extra
        listener?.onError(info)
        // Logged even when listener is null.
        PiLog.e(
            "PhoneAuthorizeCenter",
            "发送手机号登录验证码失败, code = ${response.error}, msg = ${response.errorMsg}, logId = ${response.logId}"
        )
    }

    override fun onSuccess(response: MobileApiResponse<RequestParams>) {
        listener?.onSuccess(response.mobileObj)
    }
}
