/*
 * Forwards a phone verify-code login's outcome to the fragment's loginCallback, if one is set.
 * Success and cancel both report LOGIN_BY_PHONE_VERIFY_CODE with the UserInfo given at
 * construction.
 */
package account.login

import app.auth.api.model.UserInfo
import app.account.login.LoginMethod

internal class VerifyCodeListener(private val fragment: PhoneVerifyCodeLoginFragment, private val error: UserInfo) : LoginCallback {
  override fun onLoginSuccess() {
    val loginCallback = fragment.loginCallback
    if (loginCallback != null) {
      loginCallback.onLoginCompleted(LoginMethod.LOGIN_BY_PHONE_VERIFY_CODE, error)
    }
  }

  override fun onLoginCancel() {
    val loginCallback = fragment.loginCallback
    if (loginCallback != null) {
      loginCallback.onLoginCompleted(LoginMethod.LOGIN_BY_PHONE_VERIFY_CODE, error)
    }
  }
}
