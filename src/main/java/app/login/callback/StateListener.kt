package app.login.callback

import com.auth.sdk.core.AuthError
import app.account.login.LoginInfo

/**
 * Both the login info and the error may arrive as null.
 */
interface StateListener {
  fun onSuccess(loginInfo: LoginInfo?)
  fun onError(error: AuthError?)
}
