package app.room.intro

import android.app.Dialog
import android.view.View

/**
 * 入群申请left事件
 */
val DismissDialogLambda = { dialog: Dialog, _: View, _: String ->
    dialog.dismiss()
}
