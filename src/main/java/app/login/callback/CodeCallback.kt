/*
 * Reports bind parameters on success, or a string error code and message on failure.
 */
package app.login.callback

import passport.api.params.BindParams

interface CodeCallback {
  fun onSuccess(params: BindParams?)
  fun onError(code: String?, message: String?)
}
