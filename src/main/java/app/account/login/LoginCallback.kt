package app.account.login

import app.auth.api.model.UserInfo

/**
 * A login view and whoever hosts it: told how the login ended (the method used and the signed-in
 * user on success, or the method with the server error code and message on failure, either of
 * which may be null), asked whether a login is still running, and told when the view goes away.
 */
interface LoginCallback {
    fun onLoginCompleted(loginMethod: LoginMethod, userInfo: UserInfo)

    fun onLoginError(loginMethod: LoginMethod, errCode: String?, errMsg: String?)

    /**
     * True while a login step is running, so the host keeps the view instead of closing it.
     */
    fun isLoginInProgress(): Boolean

    /**
     * The host is dropping the login view; views that hold child login pages pass it on.
     */
    fun onLoginDestroy() {}
}
