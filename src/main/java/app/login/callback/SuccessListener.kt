/*
 * Reports plain success, or failure carrying a user id and a ticket, either of which may be null.
 */
package app.login.callback

interface SuccessListener {
  fun onSuccess()
  fun onError(userId: String?, ticket: String?)
}
