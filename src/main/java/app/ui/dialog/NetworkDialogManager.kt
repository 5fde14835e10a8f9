/*
 * Shows at most one status dialog at a time, either loading or error, through a shared instance.
 * Each show first dismisses the current dialog and drops its pending dismiss task. An error dialog
 * then posts a task on the main handler that dismisses it after 2000 ms. A loading dialog stays
 * open until dismissDialog is called.
 */
package app.ui.dialog

import android.app.Activity
import app.info.AppUtil
import app.ui.dialog2.StatusDialog
import com.bytedance.android.pi.log.PiLog
import java.lang.ref.WeakReference

class NetworkDialogManager {

    private var dialog: StatusDialog? = null

    private var dismissTask: Runnable? = null

    companion object {
        @Volatile
        private var instance: NetworkDialogManager? = null
        fun getInstance(): NetworkDialogManager {
            // Creates the instance on first call; setInstance can replace it at any time.
            return instance ?: (instance ?: NetworkDialogManager().also { instance = it })
        }

        fun setInstance(manager: NetworkDialogManager) {
            instance = manager
        }
    }

    fun dismissDialog() {
        try {
            dialog?.dismiss()
        } catch (e: IllegalArgumentException) {
            PiLog.w("PiNetworkDialogManager", "disMissDialog: ", e)
        }
        // Removing the pending task means a timer from an earlier error dialog no longer runs
        // after this point.
        dismissTask?.let { AppUtil.getMainHandler().removeCallbacks(it) }
        dismissTask = null
        dialog = null
    }

    fun showLoadingDialog(activity: Activity, message: String?, cancelable: Boolean) {
        // Returns early when the same activity is already showing a dialog with the same message,
        // so repeated calls do not rebuild it.
        if (dialog != null && dialog?.ownerContext === activity && dialog?.builder?.message == message && dialog?.isShowing == true) {
            return
        }

        val weakReference = WeakReference(activity)
        dismissDialog()
        weakReference.get()?.run {
            dialog = StatusDialog(this, StatusDialog.Builder(this).apply {
                message?.run {
                    this@apply.message = this
                }
                this.cancelable = cancelable
                state = StatusDialog.LoadState.LOADING
            }).apply {
                show()
            }
        }
    }

    fun showErrorDialog(activity: Activity, message: String?) {
        val weakReference = WeakReference(activity)
        dismissDialog()
        weakReference.get()?.run {
            dialog = StatusDialog(this, StatusDialog.Builder(this).apply {
                message?.let { this.message = it }
                state = StatusDialog.LoadState.ERROR
            }).apply {
                show()
            }
            dismissTask = DismissDialogTask(this@NetworkDialogManager).also {
                AppUtil.getMainHandler().postDelayed(it, 2000L)
            }
        }
    }
}
