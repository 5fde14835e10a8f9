/*
 * Handles the result of the one-key phone authentication request for the login fragment. Both
 * outcomes first stop the loading state. An error is reported to the fragment and then shown as a
 * logoff dialog, a banned-account dialog or a toast. Success stores the login method and hands off
 * to the invite-code step with a consent callback.
 */
package account.login

import app.hybrid.monitor.util.CommonUtils
import app.account.login.LoginInfo
import app.account.login.LoginMethod
import app.login.callback.ResultCallback
import app.cache.CommonSpStore
import app.ui.room.ToastUtils
import app.auth.api.model.UserInfo
import com.bytedance.android.pi.R

class OneKeyAuthCallback(private val fragment: PhoneOneKeyLoginFragment) : ResultCallback {

  override fun onError(errorResponse: LoginInfo) {
    // 停止进度状态
    fragment.stopLoading()

    fragment.onLoginError(
        method = LoginMethod.LOGIN_BY_PHONE_ONE_KEY, accessToken = errorResponse
            .accessToken, refreshToken = errorResponse.refreshToken
    )

    if (fragment.isLogoffError(errorResponse)) {
      // 账号已注销
      fragment.showLogoffDialog(errorResponse)
    } else if (fragment.isBindingError(errorResponse)) {
      // 账号被封
      fragment.showAccountBannedDialog(errorResponse)
    } else {
      // The toast text is the error's refreshToken when it is non-empty, and otherwise the default
      // failure string.
      val message = if (errorResponse.refreshToken.isNullOrEmpty()) {
        fragment.getString(R.string.login_failed_default_message)
      } else {
        errorResponse.refreshToken
      }
      if (message != null) {
        ToastUtils.showShort(CommonUtils.getContext(), message)
      }
    }
  }

  override fun onSuccess(userInfo: UserInfo) {
    fragment.stopLoading()
    CommonSpStore.instance.putString("key_login_method", LoginMethod.LOGIN_BY_PHONE_ONE_KEY.name)
    fragment.shouldInviteCode(
        fragment.binding.loginFragmentContainer, OneKeyConsentCallback(fragment, userInfo)
    )
  }
}
