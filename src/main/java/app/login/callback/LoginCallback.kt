/*
 * Reports a login outcome: tokens and profile fields on completion, a cancel, or an integer error
 * code with a message.
 */
package app.login.callback

interface LoginCallback {
  fun onComplete(
    accessToken: String?,
    refreshToken: String?,
    userId: String?,
    nickName: String?,
    openId: String?,
    url: String?
  )

  fun onCancel()
  fun onError(code: Int, msg: String?)
}
