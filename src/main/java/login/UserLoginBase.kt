/*
 * Base for platform authorization login. Authorization success goes to onLogin. Authorization
 * failure is first reported, then converted to a UserApiResponse and handed to onLoginError.
 * UserCallback routes the later user-info API reply either to the callback's onUserInfo or to
 * onLoginError. Subclasses must implement the login callback interface that this object is cast
 * to, or these paths throw ClassCastException.
 */
package login

import android.content.Context
import android.os.Bundle
import account.api.job.reportOauthCallback
import app.account.douyinauth.DouYinLoginCallback
import com.bytedance.sdk.account.api.call.BaseApiResponse
import com.bytedance.sdk.account.api.call.UserApiResponse
import com.ss.android.account.BDAccountUserEntity
import login.flow.ApiCallback
import login.core.AuthCallback
import login.core.AuthResult

abstract class UserLoginBase(context: Context, clientKey: String, clientSecret: String) :
    PlatformAuthBase(clientKey, clientSecret), AuthCallback {


    protected var delegate : AuthHandler? = null
    @JvmField
    protected var loggedIn : Boolean = false

    /**
     * Set before the authorization starts; the same flag as loggedIn.
     */
    var isActive: Boolean
        get() = loggedIn
        set(value) {
            loggedIn = value
        }

    /**
     * The platform granted access; data holds what it returned (token, granted permissions).
     */
    abstract fun onLogin(data: Bundle?)

    /**
     * The login failed; response carries the error code, message and raw result.
     */
    abstract fun onLoginError(response: UserApiResponse)

    override fun onAuthSuccess(token: Bundle) {
        onLogin(token)
    }

    override fun onAuthResult(result: AuthResult) {
        // The outcome is reported before conversion, with its error code, message and success
        // flag.
        reportOauthCallback(this.clientSecret, "login", 0, result.errorCode, result.errorMsg, result.success, null)
        val response = toUserApiResponse(result)
        (this as DouYinLoginCallback).onLoginError(response)
    }

    internal inner class UserCallback : ApiCallback<BaseApiResponse>() {
        /**
         * User info is delivered only when a callback is set; any other userInfo type makes the
         * cast throw.
         */
        override fun onSuccess(response: BaseApiResponse) {
            val response = response as UserApiResponse
            val callback = (this@UserLoginBase as DouYinLoginCallback).callback
            if (callback != null) {
                val userInfo = response.userInfo
                callback.onUserInfo(userInfo as BDAccountUserEntity)
            }
        }

        override fun onError(response: BaseApiResponse, type: Int) {
            val response = response as UserApiResponse
            (this@UserLoginBase as DouYinLoginCallback).onLoginError(response)
        }
    }
}
