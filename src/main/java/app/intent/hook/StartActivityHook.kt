/*
 * Reports each intercepted activity start, then either launches the intent on the knot's target
 * context or, when the monitor intercepts it as a market jump, shows a toast.
 */
package app.intent.hook

import android.content.Intent
import com.bytedance.bdauditsdkbase.Util
import com.bytedance.bdauditsdkbase.hook.InstallApkEventMonitor
import com.bytedance.knot.base.Context

object StartActivityHook {
    @JvmStatic
    fun interceptStartActivity(knot: Context, intent: Intent) {
        InstallApkEventMonitor.report("request_startActivity_knot", intent)
        if (!InstallApkEventMonitor.interceptMarketJump(intent)) {
            (knot.targetObject as android.content.Context).startActivity(intent)
        } else {
            Util.showToast("无法下载，前往应用商店下载")
        }
    }
}
