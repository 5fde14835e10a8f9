package app.login.callback

import com.auth.sdk.core.AuthError
import app.account.login.LoginInfo

/**
 * Unlike StateListener, both arguments here are non-null.
 */
interface ResultCallback {
  fun onSuccess(info: LoginInfo)
  fun onError(error: AuthError)
}
