/*
 * Reports user API responses on success or error. The token variant also carries auth, id,
 * timestamp and an AuthMarker, all nullable.
 */
package app.login.callback

import login.AuthMarker
import com.bytedance.sdk.account.api.call.UserApiResponse

interface UserApiCallback {
  fun onUserSuccess(response: UserApiResponse?)
  fun onUserError(apiResponse: UserApiResponse?)
  fun onUserSuccessWithToken(response: UserApiResponse?, auth: String?, id: String?, timestamp: String?, marker: AuthMarker?)
}
