/*
 * Main-thread handler for a failed notification change: it stops loading, sets the switch back to
 * !enable and shows the matching open or close failure toast.
 */
package app.room.detail.presenter

import app.ui.room.ToastUtils
import com.bytedance.android.pi.R

class MuteRevertRunnable(
    @JvmField val presenter: RoomDetailPresenter,
    @JvmField val enable: Boolean
) : Runnable {

    override fun run() {
        presenter.activity.stopLoading()
        presenter.binding.switchNotification.setChecked(!enable)
        ToastUtils.showResource(
            presenter.activity,
            if (enable) R.string.room_detail_setting_notification_open_failed else R.string.room_detail_setting_notification_close_failed
        )
    }
}
