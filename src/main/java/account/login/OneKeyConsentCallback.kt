/*
 * Continues a one-key login after the invite-code step. A false result does nothing, and a true
 * one completes login at once or, without a DouYin binding, shows the bind fragment.
 */
package account.login

import app.account.login.LoginMethod
import app.account.douyinauth.DouYinAuthHelper
import app.auth.api.model.UserInfo

class OneKeyConsentCallback(
  private val fragment: PhoneOneKeyLoginFragment, private val userInfo: UserInfo
) : (Boolean) -> Unit {

  override fun invoke(result: Boolean) {
    if (result) {
      if (!DouYinAuthHelper.isDouYinBound()) {
        fragment.run {
          // The bind fragment is created once and kept on the host, so a reused instance keeps the
          // listener and userInfo from its first creation.
          if (authorizeFragment == null) {
            authorizeFragment = DouyinBindFragment().apply {
              listener = OneKeyAgreementCallback(fragment, userInfo)
            }
          }
          LoginCenter.showFragment(
              childFragmentManager, binding.loginFragmentContainer, authorizeFragment
          )
        }
      } else {
        // 登录成功
        fragment.onLoginCompleted(LoginMethod.LOGIN_BY_PHONE_ONE_KEY, userInfo)
      }
    }
  }

}
