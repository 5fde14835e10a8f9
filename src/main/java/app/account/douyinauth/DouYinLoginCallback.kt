/*
 * Handles the result of a Douyin login. A successful authorization is reported and given to the
 * platform's registered login handler, and its granted scopes are stored in DouYinAuthHelper; no
 * friend setting changes here. A login error is repacked into a LoginInfo for the state listener
 * and logged with the webLogin flag.
 */
package app.account.douyinauth

import android.app.Activity
import android.os.Bundle
import app.account.login.LoginInfo
import app.login.callback.StateListener
import account.api.job.reportOauthCallback
import login.PlatformAuthBase
import login.UserLoginBase
import com.bytedance.android.pi.log.PiLog
import com.bytedance.sdk.account.api.call.UserApiResponse

class DouYinLoginCallback(
    internal val callback: StateListener?,
    private val webLogin: Boolean,
    activity: Activity
) : UserLoginBase(activity, "YOUR_PLATFORM_APP_ID", "aweme_v2") {

    override fun onLogin(data: Bundle?) {
        reportOauthCallback(platform, "login", 1, null, null, false, null);
        PlatformAuthBase.platformHandlers[platform]?.let {
            it.createLogin(this).also { handler -> delegate = handler }.handle(data)
        }
        DouYinAuthHelper.grantedPermission = data?.getString("granted_permission")
        PiLog.i("DouYinAuthorizeCenter", "auth success, grantedPermissions -> ${DouYinAuthHelper.grantedPermission}")
    }

    override fun onLoginError(response: UserApiResponse) {
        // The failure travels in LoginInfo fields: cancel token as openId, error code as text in
        // accessToken, message in refreshToken and raw result in extra.
        val status = LoginInfo()
        status.openId = response.mCancelToken
        status.accessToken = "${response.error}"
        status.refreshToken = response.errorMsg
        status.extra = response.result
        callback?.onState(status)
        PiLog.w(
            "DouYinAuthorizeCenter",
            "抖音授权失败, webLogin = $webLogin, code = " +
                    response.error.toString() + ", msg = " + response.errorMsg + ", logid = " + response.logId.toString()
        )
    }
}
