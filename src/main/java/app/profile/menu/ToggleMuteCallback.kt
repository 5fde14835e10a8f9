/*
 * Receives the result of the toggle started by the presenter's switch click; muted holds the
 * switch value that was requested. Both paths first check whether they run on the main looper. If
 * so, they update the activity and switch at once; if not, they post StopLoadingRunnable or
 * RevertMuteRunnable to the main handler, which does the same work.
 */
package app.profile.menu

import android.os.Looper
import app.im.listener.ResultCallback
import app.pi.util.MainHandlerHolder
import app.ui.room.ToastUtils
import com.bytedance.android.pi.R
import com.bytedance.android.pi.log.PiLog

internal class ToggleMuteCallback(private val presenter: P2pRoomDetailPresenter, private val muted: Boolean) : ResultCallback<Boolean> {
    override fun onSuccess(o: Boolean) {
        // The value is not used.
        // Views may only be changed on the main thread, so callbacks from other threads are
        // posted.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            presenter.activity.stopLoading()
        } else {
            MainHandlerHolder.mainHandler.post(StopLoadingRunnable(presenter))
        }
    }

    override fun onFailure(errorCode: Int, errorMsg: String) {
        PiLog.e("Room@Pi", "P2pRoomDetailPresenter.toggleMute: failed, errorCode = $errorCode, errorMsg = $errorMsg")

        if (Looper.myLooper() == Looper.getMainLooper()) {
            presenter.activity.stopLoading()
            // Setting the switch to !muted puts it back where it was before the click.
            presenter.binding.switchWidget.isChecked = !muted
            ToastUtils.showResource(presenter.activity, if(muted) {
                R.string.room_detail_setting_notification_open_failed
            } else {
                R.string.room_detail_setting_notification_close_failed
            })
        } else {
            MainHandlerHolder.mainHandler.post(RevertMuteRunnable(presenter, muted))
        }
    }
}
