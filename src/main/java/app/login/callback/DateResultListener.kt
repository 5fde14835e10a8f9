package app.login.callback

import app.account.login.LoginInfo
import passport.api.params.DateParams

/**
 * Failures report DateParams rather than an error object; either may be null.
 */
interface DateResultListener {
  fun onSuccess(info: LoginInfo?)
  fun onError(error: DateParams?)
}
