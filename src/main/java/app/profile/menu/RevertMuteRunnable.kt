/*
 * Handles a failed toggle on the main thread: it ends loading, sets the switch back to the
 * opposite of the requested value, and picks the failure message from that value.
 */
package app.profile.menu

import com.bytedance.android.pi.R
import app.ui.room.ToastUtils

internal class RevertMuteRunnable(private val presenter: P2pRoomDetailPresenter, private val muted: Boolean) : Runnable {
    override fun run() {
        presenter.activity.stopLoading()
        presenter.binding.switchWidget.isChecked = !muted
        ToastUtils.showResource(presenter.activity, if(muted) {
            R.string.room_detail_setting_notification_open_failed
        } else {
            R.string.room_detail_setting_notification_close_failed
        })
    }
}
