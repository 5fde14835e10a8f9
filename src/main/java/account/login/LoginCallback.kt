/*
 * Two notifications: a login succeeded, or it was cancelled.
 */
package account.login

interface LoginCallback {
    fun onLoginSuccess()

    fun onLoginCancel()
}
