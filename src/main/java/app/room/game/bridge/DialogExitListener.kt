/*
 * Ignores the clicked dialog and view and force-finishes the presenter's activity.
 */
package app.room.game.bridge

import android.app.Dialog
import android.view.View

// 右侧按钮：结束房间页面
class DialogExitListener(private val presenter: GameConnectionPresenter) : (Dialog, View) -> Unit {
    override fun invoke(dialog: Dialog, view: View) {
        presenter.activity.forceFinish()
    }
}
