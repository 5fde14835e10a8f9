/*
 * Shows a disconnect dialog after a delay. A change from connected to disconnected launches a job
 * that waits the configured timeout, then builds and shows a two-button dialog. Reconnecting
 * cancels that job and dismisses any shown dialog. The retry listener clears the dialog field and
 * may call scheduleDialog again.
 */
package app.room.game.bridge

import android.app.Dialog
import androidx.lifecycle.lifecycleScope
import app.ui.dialog2.StyleSelectionDialog
import com.bytedance.android.pi.log.PiLog
import com.bytedance.android.pi.room.room.PiRoomActivity
import com.bytedance.android.pi.room.util.settings.RoomStrategySettings
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import settings.core.ServiceLocator

/**
 * 游戏连接断开时，按配置的延时弹出断线提示框；恢复连接时取消待弹出的任务并关闭弹框。
 */
class GameConnectionPresenter(val activity: PiRoomActivity) {
    var isConnected = false
    var showDialogJob: Job? = null
    var dialog: Dialog? = null

    // @param state -- [false:断开连接, true:恢复连接]
    fun onConnectionStateChanged(state: Boolean) {
        PiLog.i("Room@Pi", "GameConnectionPresenter.onConnectionStateChanged: isConnected = $state")
        // isConnected starts false, so a first report of false returns here without scheduling;
        // only a true-to-false change can show the dialog.
        if (isConnected == state) return
        isConnected = state
        if (!state) {
            PiLog.i("Room@Pi", "GameConnectionPresenter.showDiaLog: activity.isStarted = ${activity.started}, activity.isFinishing = ${activity.isFinishing}, showDialogJob = $showDialogJob, dialog != null -> ${dialog != null}")
            // Skips scheduling unless the activity is started and not finishing, and no job is
            // pending or dialog already up.
            if (activity.started && !activity.isFinishing && showDialogJob == null && dialog == null) {
                scheduleDialog()
            }
        }
        else {
            // Clearing both fields lets a later disconnect pass the null checks above and schedule
            // again.
            showDialogJob?.let {
                showDialogJob = null
                it.cancel()
            }
            dialog?.let {
                dialog = null
                it.dismiss()
            }
        }
    }

    fun scheduleDialog() {
        // The lifecycleScope is cancelled when the activity is destroyed, and that ends a pending
        // dialog job with it.
        showDialogJob = activity.lifecycleScope.launch {
            showDialogJob = null
            // 延时弹框
            val delayMillis = ServiceLocator.get(RoomStrategySettings::class.java).roomStrategyConfigs().disconnectDialogTimeout
            PiLog.i("Room@Pi", "GameConnectionPresenter.scheduleDialog: delayMillis = $delayMillis")
            // A cancel during this wait ends the coroutine here, so no dialog is built.
            delay(delayMillis)
            val builder = StyleSelectionDialog.Builder(activity).apply {
                setTitle(activity.getString(com.bytedance.android.pi.R.string.room_ws_disconnect_dialog_title))
                setLeftText(activity.getString(com.bytedance.android.pi.R.string.room_ws_disconnect_dialog_left_button_text))
                setRightText(activity.getString(com.bytedance.android.pi.R.string.room_ws_disconnect_dialog_right_button_text))
                rightTextColor = com.bytedance.android.pi.R.color.P4
                leftListener = DialogRetryListener(this@GameConnectionPresenter)
                rightListener = DialogExitListener(this@GameConnectionPresenter)
                dismissible = false
            }
            // Kept so a reconnect can dismiss it and the check above skips rescheduling while it
            // is shown.
            dialog = builder.build()
            dialog?.show()
            PiLog.i("Room@Pi", "GameConnectionPresenter.showDiaLog: dialog show")
        }
    }
}
