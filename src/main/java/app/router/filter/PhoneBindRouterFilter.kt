/*
 * Handles the "phone_bind" route by starting PhoneBindActivity with the route's extras, and hands
 * other paths to finishFilter. From an Activity it starts for a result, using route.flags as the
 * request code; from any other context it starts in a new task. Both branches report the intent to
 * InstallApkEventMonitor and show a toast instead when it blocks the jump.
 */
package app.router.filter

import android.app.Activity
import android.content.Context
import android.content.Intent
import app.router.route.BaseRouteFilter
import app.router.route.Route
import com.bytedance.android.pi.account.bind.PhoneBindActivity
import com.bytedance.bdauditsdkbase.Util
import com.bytedance.bdauditsdkbase.hook.InstallApkEventMonitor

class PhoneBindRouterFilter : BaseRouteFilter() {

    override fun openRoute(route: Route) {
        if (route.path == "phone_bind") {
            val intent = Intent(route.context, PhoneBindActivity::class.java)
            intent.putExtras(route.extras)
            val finalContext = route.context
            // Unlike PiRouteAdapter, a ContextWrapper around an Activity is not unwrapped here and
            // takes the non-Activity branch.
            if (finalContext is Activity) {
                val knotContext = com.bytedance.knot.base.Context.createInstance(
                    finalContext, this,
                    "com/bytedance/android/pi/router/filters/PhoneBindRouterFilter", "onFilter", ""
                )
                InstallApkEventMonitor.report("request_startActivity_knot", intent)
                // route.flags is passed unchecked as the request code; a negative value starts the
                // activity without expecting a result.
                if (!InstallApkEventMonitor.interceptMarketJump(intent)) {
                    (knotContext.targetObject as Activity).startActivityForResult(
                        intent,
                        route.flags
                    )
                } else {
                    Util.showToast("\u65e0\u6cd5\u4e0b\u8f7d\uff0c\u524d\u5f80\u5e94\u7528\u5546\u5e97\u4e0b\u8f7d")
                }
            } else {
                val knotContext = com.bytedance.knot.base.Context.createInstance(
                    finalContext, this,
                    "com/bytedance/android/pi/router/filters/PhoneBindRouterFilter", "onFilter", ""
                )
                InstallApkEventMonitor.report("request_startActivity_knot", intent)
                if (!InstallApkEventMonitor.interceptMarketJump(intent)) {
                    // NEW_TASK is added after the report call, so the reported intent does not
                    // carry it.
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                    (knotContext.targetObject as Context).startActivity(
                        intent
                    )
                } else {
                    Util.showToast("\u65e0\u6cd5\u4e0b\u8f7d\uff0c\u524d\u5f80\u5e94\u7528\u5546\u5e97\u4e0b\u8f7d")
                }
            }
            // Reached from both branches, whether or not the monitor blocked the start.
            cancelFilter()
        } else {
            finishFilter()
        }
    }
}
