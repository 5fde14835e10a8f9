/*
 * Reports success with two tokens, or failure with a string code and message.
 */
package app.login.callback

interface PairCallback {
  fun onSuccess(token: String?, accessToken: String?)
  fun onError(code: String?, message: String?)
}
