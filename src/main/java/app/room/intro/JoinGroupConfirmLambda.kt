/*
 * Confirm handler for the join-application dialog. It dismisses the dialog, then passes the typed
 * text to the presenter's joinGroup as the message.
 */
package app.room.intro

import android.app.Dialog
import android.view.View

/**
 * 入群申请right事件
 */
class JoinGroupConfirmLambda(private val presenter: ApplyRoomPresenter) : (Dialog, View, String) -> Unit {

    override fun invoke(dialog: Dialog, other: View, input: String) {
        dialog.dismiss()
        presenter.joinGroup(input)
    }

}
