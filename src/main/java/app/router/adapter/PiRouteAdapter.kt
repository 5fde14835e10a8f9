/*
 * Opens the screen named by a route's rule by building an explicit intent limited to the app's own
 * package and starting it from the route's context. open picks the start call:
 * startActivityForResult when the context is an Activity and flags is positive, and a plain start
 * otherwise. For non-Activity contexts it also adds FLAG_ACTIVITY_NEW_TASK. Every start is
 * reported to InstallApkEventMonitor, which can block it and show a toast instead.
 */
package app.router.adapter

import android.app.Activity
import android.content.ComponentName
import android.content.Context
import android.content.ContextWrapper
import android.content.Intent
import android.view.ContextThemeWrapper
import app.router.route.Route
import app.router.route.RouteAdapter
import com.bytedance.android.pi.log.PiLog
import com.bytedance.bdauditsdkbase.Util
import com.bytedance.bdauditsdkbase.hook.InstallApkEventMonitor

object PiRouteAdapter : RouteAdapter {
    override fun open(route: Route): Boolean {
        val routeRule = route.rule
        if (routeRule == null) {
            PiLog.d("PiRouteAdapter", "adapter open with null route.rule")
            // A missing rule is the only case that returns false; true is returned even when the
            // monitor blocks the start.
            return false
        }
        val intent = Intent()
        intent.component = ComponentName(route.context, routeRule.clazz)
        intent.setPackage(route.context.packageName)
        intent.putExtras(route.extras)
        val context = route.context
        // Unwraps one level of a plain ContextWrapper. Activities extend ContextThemeWrapper, so
        // an Activity wrapped in a ContextWrapper is recovered and can still receive results,
        // while themed wrappers are left as they are.
        var baseContext = if (context is ContextWrapper && context !is ContextThemeWrapper) {
            context.baseContext
        } else context
        val flags = route.flags
        if (baseContext is Activity) {
            val finalContext = baseContext
            // flags doubles as the request code, so only a positive value asks for a result; 0 or
            // a negative value takes the plain start.
            if (flags > 0) {
                val knotContext = com.bytedance.knot.base.Context.createInstance(
                    finalContext, this,
                    "com/bytedance/android/pi/router/PiRouteAdapter", "openActivity", ""
                )
                InstallApkEventMonitor.report("request_startActivity_knot", intent)
                if (!InstallApkEventMonitor.interceptMarketJump(intent)) {
                    (knotContext.targetObject as Activity).startActivityForResult(
                        intent,
                        flags
                    )
                } else {
                    Util.showToast("\u65e0\u6cd5\u4e0b\u8f7d\uff0c\u524d\u5f80\u5e94\u7528\u5546\u5e97\u4e0b\u8f7d")
                }
            } else {
                startActivity(
                    com.bytedance.knot.base.Context.createInstance(
                        finalContext, this,
                        "com/bytedance/android/pi/router/PiRouteAdapter", "openActivity", ""
                    ),
                    intent
                )
            }
        } else {
            // A non-Activity context has no task to join, so the started activity needs its own
            // task.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            startActivity(
                com.bytedance.knot.base.Context.createInstance(
                    baseContext, this,
                    "com/bytedance/android/pi/router/PiRouteAdapter", "openActivity", ""
                ),
                intent
            )
        }
        return true
    }

    /** Starts the activity unless the audit monitor intercepts the jump. */
    @JvmStatic
    fun startActivity(context: com.bytedance.knot.base.Context, intent: Intent) {
        // The intent is reported before the intercept check, so blocked jumps are reported as
        // well.
        InstallApkEventMonitor.report("request_startActivity_knot", intent)
        if (!InstallApkEventMonitor.interceptMarketJump(intent)) {
            (context.targetObject as Context).startActivity(intent)
        } else {
            Util.showToast("\u65e0\u6cd5\u4e0b\u8f7d\uff0c\u524d\u5f80\u5e94\u7528\u5546\u5e97\u4e0b\u8f7d")
        }
    }
}
