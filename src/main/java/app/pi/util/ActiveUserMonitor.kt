/*
 * Reports an active-user event once, tagged with how the app was launched, and reports again after
 * a change of date. The first created activity sets the launch method and starts checkActiveUser.
 * That method skips push processes and waits for login, then sends the event a single time,
 * guarded by hasActivated. checkDateChange runs on each foreground switch and on each time-tick
 * broadcast. If the date has changed since the last report and the app is in the foreground, it
 * clears the guard so the stored launch method is reported again.
 */
package app.pi.util

import android.app.Activity
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.os.Bundle
import app.account.login.LoginService
import j.g.b.m0.leak.ref.ActivityCallbacks
import app.core.locator.PluginManager
import app.hybrid.monitor.util.CommonUtils
import app.im.avatar.TimeFormatter
import app.info.AppUtil
import app.push.FlagHolder
import app.slide.preview.ActivityStack
import com.bytedance.android.pi.log.PiLog
import com.bytedance.android.pi.main.scheme.SchemeActivity
import com.bytedance.push.notification.PushActivity
import com.ss.android.common.lib.AppLogNewUtils
import org.json.JSONObject

object ActiveUserMonitor : ActivityStack.ForegroundListener {

    /**
     * Cached answer of isPushProcess; null until the first call computes it.
     */
    private var isPushProcess: Boolean? = null
    /**
     * Guard so the event is sent once; only checkDateChange clears it.
     */
    private var hasActivated = false
    /**
     * Stays 0 until the first report, which checkDateChange's lower bound of 1 excludes, so no
     * reset happens before a first report.
     */
    private var lastActivatedTime = 0L
    /**
     * Only the first onActivityCreated in the process classifies the launch.
     */
    private var firstLaunch = true

    /**
     * Kept after the first launch so that later reports after a date change reuse the original
     * launch method.
     */
    private var launchMethod = "other"

    val lifecycleCallback = object : ActivityCallbacks() {
        override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) {
            if (firstLaunch) {
                firstLaunch = false
                val isOpenFromPush = FlagHolder.enabled
                PiLog.i(
                    "ActiveUserMonitor",
                    "onActivityCreated, activity = ${activity::class.java.simpleName}, isOpenFromPush = $isOpenFromPush"
                )

                // Branch order matters: an activity whose intent has the launcher category yields
                // "enter_launch" even while FlagHolder.enabled is true, and leaves that flag set.
                launchMethod = when {
                    activity.intent?.hasCategory(Intent.CATEGORY_LAUNCHER) == true -> "enter_launch"
                    activity is PushActivity || isOpenFromPush -> {
                        // The push flag is cleared only when the push branch is taken.
                        FlagHolder.enabled = false
                        "push"
                    }
                    activity is SchemeActivity -> "link_back"
                    else -> "other"
                }

                checkActiveUser(launchMethod)
            }
        }
    }

    fun checkActiveUser(launchMethod: String) {
        if (isPushProcess()) {
            return
        }
        val loginService = PluginManager.getApi(LoginService::class.java)
        val isLogin = loginService.isLogin()
        PiLog.i("ActiveUserMonitor", "checkActiveUser, isLogin = $isLogin, hasActivated = $hasActivated")
        if (!isLogin) {
            // While logged out, a listener reruns this check after login, and nothing is reported
            // until then.
            loginService.setLoginStateListener { isUserLogin ->
                if (isUserLogin) {
                    checkActiveUser(launchMethod)
                }
            }

            return
        }

        if (!hasActivated) {
            // Set before sending, so any call that follows sees the guard and does not report
            // twice.
            hasActivated = true
            lastActivatedTime = System.currentTimeMillis()
            val json = JSONObject()
            CommonUtils.putJsonValueSilently(json, "pi_launch_method", launchMethod)
            AppLogNewUtils.onEventV3("pi_active_user_stats", json)
            PiLog.d("ActiveUserMonitor", "pi_active_user_stats -> $json")
        }

    }

    private fun isPushProcess(): Boolean {
        if (isPushProcess == null) {
            // A missing process name becomes empty, which counts as not a push process.
            val processName = AppUtil.getProcessName(CommonUtils.getAppContext()) ?: ""
            isPushProcess = processName.contains(":push") || processName.contains(":pushservice")
        }
        return isPushProcess!!
    }

    //跨天检查
    fun checkDateChange() {
        val currentTime = System.currentTimeMillis()
        val isSameDate = TimeFormatter.isSameDate(currentTime, lastActivatedTime)
        val isAppBackground = ActivityStack.inBackground
        val format = TimeFormatter.datePattern
        PiLog.i(
            "ActiveUserMonitor",
            "checkDateChange, isAppBackground = $isAppBackground, isSameDate = $isSameDate, currentTime = ${TimeFormatter.format(
                currentTime,
                format
            )}, lastActivatedTime = ${TimeFormatter.format(
                lastActivatedTime,
                format
            )}"
        )
        // Example: last report at 23:50, a tick at 00:01 the next day in the foreground clears the
        // guard and reports again; in the background it waits for onForeground.
        if (lastActivatedTime in 1L until currentTime && !isSameDate && !isAppBackground) {
            hasActivated = false
            checkActiveUser(launchMethod)
        }
    }

    override fun onForeground() {
        checkDateChange()
    }

    override fun onBackground() {
        // 什么都不用做
    }

    /**
     * ACTION_TIME_TICK is delivered once a minute, and only to receivers registered at runtime.
     */
    class TimeTickReceiver : BroadcastReceiver() {
        override fun onReceive(context: Context?, intent: Intent?) {
            if (intent?.action == Intent.ACTION_TIME_TICK) {
                checkDateChange()
            }
        }
    }
}
