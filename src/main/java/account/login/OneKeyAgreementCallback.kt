/*
 * Reports a finished one-key phone login to the fragment's login view with the stored user info,
 * whether the bind step succeeds or is cancelled.
 */
package account.login

import app.account.login.LoginMethod
import app.auth.api.model.UserInfo

class OneKeyAgreementCallback(
  private val fragment: PhoneOneKeyLoginFragment,
  private val userInfo: UserInfo
) : LoginCallback {

  override fun onLoginSuccess() {
    fragment.loginView?.onLoginCompleted(LoginMethod.LOGIN_BY_PHONE_ONE_KEY, userInfo)
  }

  override fun onLoginCancel() {
    fragment.loginView?.onLoginCompleted(LoginMethod.LOGIN_BY_PHONE_ONE_KEY, userInfo)
  }
}
