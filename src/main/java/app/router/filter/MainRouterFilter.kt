/*
 * Handles the "main" route by starting MainActivity with the route's extras, and passes every
 * other path on through finishFilter. The start is reported to InstallApkEventMonitor, which may
 * block it and show a toast instead.
 */
package app.router.filter

import android.content.Intent
import app.router.route.BaseRouteFilter
import app.router.route.FinishableActivity
import app.router.route.Route
import com.bytedance.android.pi.main.MainActivity
import com.bytedance.bdauditsdkbase.Util
import com.bytedance.bdauditsdkbase.hook.InstallApkEventMonitor
import com.bytedance.knot.base.Context

class MainRouterFilter : BaseRouteFilter() {

    override fun openRoute(route: Route) {
        if (route.path == "main") {
            val intent = Intent(route.context, MainActivity::class.java)
            intent.putExtras(route.extras)
            // Assignment replaces any flags set so far, so only FLAG_ACTIVITY_CLEAR_TOP remains
            // before NEW_TASK may be added; a running MainActivity is brought forward with the
            // activities above it cleared.
            intent.flags = Intent.FLAG_ACTIVITY_CLEAR_TOP
            if (route.context !is android.app.Activity) intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            val context = Context.createInstance(
                route.context, this,
                "com/bytedance/android/pi/router/filters/MainRouterFilter", "onFilter", ""
            )
            InstallApkEventMonitor.report("request_startActivity_knot", intent)
            if (!InstallApkEventMonitor.interceptMarketJump(intent)) {
                (context.targetObject as android.content.Context).startActivity(intent)
            } else {
                Util.showToast("\u65e0\u6cd5\u4e0b\u8f7d\uff0c\u524d\u5f80\u5e94\u7528\u5546\u5e97\u4e0b\u8f7d")
            }
            // Called whether the start happened or the monitor blocked it.
            cancelFilter()
        } else {
            finishFilter()
        }
    }

    /**
     * Empty body, so this filter never finishes the given activity itself.
     */
    override fun finishActivity(activity: FinishableActivity) {
    }

    override fun observeActivity(activity: FinishableActivity) {
        cancelFilter()
    }
}
