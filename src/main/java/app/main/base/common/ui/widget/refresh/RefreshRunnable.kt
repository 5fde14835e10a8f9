package app.main.base.common.ui.widget.refresh

import com.bytedance.android.pi.ui.widget.recyclerview.PiCommonRefreshView

/**
 * Clears the refreshing flag of the view once its refresh has been reported done.
 */
class RefreshRunnable(private val view: PiCommonRefreshView) : Runnable {
    override fun run() {
        view.refreshing = false
    }
}
