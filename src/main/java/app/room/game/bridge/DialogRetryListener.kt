/*
 * Clearing the presenter's dialog field first lets a later disconnect pass its null check, and any
 * reschedule waits the full configured delay again without rechecking the activity state.
 */
package app.room.game.bridge

import android.app.Dialog
import android.view.View
import com.bytedance.android.pi.log.PiLog

// 左侧按钮：关闭弹框，仍未连接时重新安排弹框
class DialogRetryListener(private val presenter: GameConnectionPresenter) : (Dialog, View) -> Unit {
    override fun invoke(dialog: Dialog, view: View) {
        presenter.dialog = null
        dialog.dismiss()
        if (!presenter.isConnected) {
            PiLog.i("Room@Pi", "GameConnectionPresenter.doShowDiaLog: !isConnected, reschedule dialog")
            presenter.scheduleDialog()
        }
    }
}
