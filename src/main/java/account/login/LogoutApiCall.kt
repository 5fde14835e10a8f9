/*
 * Delivers a logout result to an optional listener and, on success only, tells LoginCenter's login
 * listeners that the user is now logged out.
 */
package account.login

import app.login.callback.SuccessListener
import com.bytedance.sdk.account.api.call.AbsApiCall
import com.bytedance.sdk.account.api.call.LogoutApiResponse

internal class LogoutApiCall(private val callback: SuccessListener?) : AbsApiCall<LogoutApiResponse>() {

    override fun onResponse(response: LogoutApiResponse) {
        if (response.success) {
            callback?.onSuccess()
            LoginCenter.notifyLoginResult(false)
        } else {
            callback?.onError(response.error.toString(), response.errorMsg)
        }
    }
}
