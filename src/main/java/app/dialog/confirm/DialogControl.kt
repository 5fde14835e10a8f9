/*
 * Show, dismiss and visibility query, which ConfirmDialog satisfies through its inherited dialog
 * methods.
 */
package app.dialog.confirm

interface DialogControl {

    fun show()

    fun dismiss()

    fun isShowing(): Boolean
}
