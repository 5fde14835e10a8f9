package app.login.callback

import app.account.login.LoginInfo
import passport.api.params.DateParams

/**
 * Success reports the DateParams the server returned; failure reports a LoginInfo (error code in
 * accessToken, message in refreshToken).
 */
interface DateResultListener {
  fun onSuccess(data: DateParams)
  fun onError(errorResponse: LoginInfo)
}
