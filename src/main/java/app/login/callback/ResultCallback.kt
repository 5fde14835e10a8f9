package app.login.callback

import app.account.login.LoginInfo
import app.auth.api.model.UserInfo

/**
 * Unlike StateListener, both arguments here are non-null: the signed-in user on success, a
 * LoginInfo (error code in accessToken, message in refreshToken) on failure.
 */
interface ResultCallback {
  fun onSuccess(userInfo: UserInfo)
  fun onError(errorResponse: LoginInfo)
}
