package app.login.callback

import com.auth.sdk.core.AuthError
import app.account.login.LoginInfo
import app.auth.api.model.UserInfo

/**
 * Both the login info and the error may arrive as null.
 *
 * The Douyin login flow reports through the LoginInfo/UserInfo pair: the signed-in user on
 * success, and on failure a LoginInfo whose accessToken holds the error code, refreshToken the
 * message and openId the cancel token.
 */
interface StateListener {
  fun onSuccess(loginInfo: LoginInfo?) {}
  fun onError(error: AuthError?) {}

  fun onSuccess(userInfo: UserInfo)
  fun onError(errorResponse: LoginInfo)

  /**
   * A failed login as the Douyin flow reports it; same as [onError].
   */
  fun onState(errorResponse: LoginInfo) = onError(errorResponse)

  /**
   * The signed-in user as the Douyin flow reports it; same as [onSuccess].
   */
  fun onUserInfo(userInfo: UserInfo) = onSuccess(userInfo)
}
