/*
 * A Runnable that shows the "no activity now" toast, using the context from CommonUtils.getContext
 * rather than any activity.
 */
package app.room.game.bridge

import app.ui.room.ToastUtils
import app.hybrid.monitor.util.CommonUtils
import com.bytedance.android.pi.R

internal class NoActivityToastRunnable : Runnable {
    override fun run() {
        val context = CommonUtils.getContext()
        ToastUtils.showResource(context, R.string.room_main_msg_no_activity_now)
    }
}
