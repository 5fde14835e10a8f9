/*
 * Callback for a notification switch change that also enforces a 10-second timeout. Building it
 * starts a delayed coroutine in the activity's lifecycleScope. onSuccess cancels that coroutine
 * and stops loading. onFailure, or the delay running out, restores the switch to !enable and shows
 * a failure toast. View work runs directly on the main looper, or is posted through
 * MainHandlerHolder as StopLoadingRunnable or MuteRevertRunnable.
 */
package app.room.detail.presenter

import android.os.Looper
import app.im.listener.ResultCallback
import app.ui.room.ToastUtils
import app.pi.util.MainHandlerHolder
import com.bytedance.android.pi.R
import com.bytedance.android.pi.log.PiLog
import androidx.lifecycle.lifecycleScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

class MuteToggle(
    @JvmField val presenter: RoomDetailPresenter,
    @JvmField val enable: Boolean
) : ResultCallback<Boolean> {

    // Reverts the switch when no result has arrived within 10 seconds.
    @JvmField val timeoutJob: Job = presenter.activity.lifecycleScope.launch {
        delay(10000)
        revertMuteSwitch()
    }

    override fun onSuccess(result: Boolean) {
        timeoutJob.cancel()
        // The result may arrive on any thread, and view calls must run on the main thread, so they
        // are posted unless the current looper is the main one.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            presenter.activity.stopLoading()
        } else {
            MainHandlerHolder.mainHandler.post(StopLoadingRunnable(presenter))
        }
    }

    fun revertMuteSwitch() {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            presenter.activity.stopLoading()
            presenter.binding.switchNotification.setChecked(!enable)
            ToastUtils.showResource(
                presenter.activity,
                if (enable) R.string.room_detail_setting_notification_open_failed else R.string.room_detail_setting_notification_close_failed
            )
        } else {
            MainHandlerHolder.mainHandler.post(MuteRevertRunnable(presenter, enable))
        }
    }

    override fun onFailure(errorCode: Int, errorMsg: String) {
        PiLog.e("Room@Pi", "RoomDetailPresenter.toggleMute: failed, errorCode = $errorCode, errorMsg = $errorMsg")
        // Cancelled before reverting, so the pending timeout cannot run the revert a second time.
        timeoutJob.cancel()
        revertMuteSwitch()
    }
}
