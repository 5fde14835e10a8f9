/*
 * Reports request parameters on success, or the failure wrapped in a LoginInfo.
 */
package app.login.callback

import app.account.login.LoginInfo
import passport.api.params.RequestParams

interface ResponseCallback {
  fun onSuccess(data: RequestParams)
  fun onError(errorResponse: LoginInfo)
}
