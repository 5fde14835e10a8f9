/*
 * Receives the user's answer from a confirm-or-cancel prompt such as the protocol dialogs.
 */
package app.login.callback

interface ActionListener {
  fun onConfirm()
  fun onCancelAction()
}
