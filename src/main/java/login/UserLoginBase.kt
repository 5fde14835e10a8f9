package login

import android.content.Context
import account.api.job.reportOauthCallback
import app.account.douyinauth.DouYinLoginCallback
import com.bytedance.sdk.account.api.call.BaseApiResponse
import com.bytedance.sdk.account.api.call.UserApiResponse
import com.ss.android.account.BDAccountUserEntity
import login.flow.ApiCallback
import login.z.AuthCallback
import login.z.AuthResult

/**
 * Subclasses must also implement DouYinLoginCallback. Every result path casts this to it.
 */
internal abstract class UserLoginBase(context: Context, clientKey: String, clientSecret: String) :
    PlatformAuthBase(clientKey, clientSecret), AuthCallback {


    protected var delegate : AuthHandler? = null
    protected var loggedIn : Boolean = false

    override fun onAuthResult(result: AuthResult) {
        // Every auth result is reported first, then always routed to onLoginError after
        // conversion.
        reportOauthCallback(this.clientSecret, "login", 0, result.errorCode, result.errorMsg, result.success, null)
        val response = toUserApiResponse(result)
        (this as DouYinLoginCallback).onLoginError(response)
    }

    internal inner class UserCallback : ApiCallback() {
        override fun onSuccess(response: BaseApiResponse) {
            val response = response as UserApiResponse
            val callback = (this@UserLoginBase as DouYinLoginCallback).callback
            // The user info is delivered only when a callback is set, and is dropped otherwise.
            if (callback != null) {
                val userInfo = response.userInfo
                callback.onUserInfo(userInfo as BDAccountUserEntity)
            }
        }

        override fun onError(response: BaseApiResponse, type: Int) {
            // The cast assumes errors on this path always arrive as UserApiResponse.
            val response = response as UserApiResponse
            (this@UserLoginBase as DouYinLoginCallback).onLoginError(response)
        }
    }
}
