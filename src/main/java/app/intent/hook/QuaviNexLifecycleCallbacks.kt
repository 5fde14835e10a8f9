package app.intent.hook

import android.app.Activity
import android.app.Application
import android.os.Bundle
import android.util.Log
import app.audit.AuditPolicy
import banner.handler.TopActivityHolder
import app.device.rom2.BdPushLog
import app.quavinex.QuaviNexControlClient
import com.bytedance.knot.base.Context
import java.lang.ref.WeakReference

/**
 * Activity lifecycle callbacks for the push red-badge feature.
 *
 * - `onActivityPaused` / `onActivityResumed`: the [QuaviNexControlClient] is
 *   wrapped in a Knot [Context]; unless [AuditPolicy] is enabled, the client's
 *   app-alive state and handler messages are updated.
 * - `onActivityStarted`: records the started activity in [TopActivityHolder]
 *   and (re)schedules [PushState.localRefreshRunnable] after 30 seconds.
 * - `onActivityStopped`: cancels the pending [PushState.localRefreshRunnable] once no
 *   activity remains started.
 */
class QuaviNexLifecycleCallbacks : Application.ActivityLifecycleCallbacks {

    private var startedCount = 0

    /**
     * The client comes from the Knot context's target object, so the cast below depends on
     * createInstance keeping the first argument.
     */
    override fun onActivityPaused(activity: Activity) {
        val knotContext = Context.createInstance(
            QuaviNexControlClient.getInstance(activity),
            HookInstance,
            "com/bytedance/android/pi/push/QuaviNexInitializer",
            "onQuaviNexPause",
            ""
        )
        // With AuditPolicy enabled, neither callback touches the client.
        if (!AuditPolicy.INSTANCE.isEnabled()) {
            val client = knotContext.targetObject as QuaviNexControlClient
            if (client.appContext != null) {
                if (client.appAlive) {
                    // If no resume arrives within 30 s, appLeaveRunnable runs. onActivityResumed
                    // removes it, so a quick pause and resume cancels it.
                    client.handler.postDelayed(client.appLeaveRunnable, 30000L)
                    client.handler.sendEmptyMessage(2)
                }
                if (BdPushLog.enabled) {
                    BdPushLog.logDebug("QuaviNexControlClient", "onPause AppAlive = ${client.appAlive}")
                }
            }
            return
        }
        if (AuditPolicy.INSTANCE.isAllowed()) {
            Log.getStackTraceString(RuntimeException())
        }
    }

    override fun onActivityResumed(activity: Activity) {
        val knotContext = Context.createInstance(
            QuaviNexControlClient.getInstance(activity),
            HookInstance,
            "com/bytedance/android/pi/push/QuaviNexInitializer",
            "onQuaviNexResume",
            ""
        )
        if (!AuditPolicy.INSTANCE.isEnabled()) {
            val client = knotContext.targetObject as QuaviNexControlClient
            if (client.appContext != null) {
                // The first resume after the app is no longer alive sends 0. A resume while a
                // badge shows (hasQuaviNex) sends 3, and the flag is cleared so 3 is sent once.
                if (!client.appAlive) {
                    client.appAlive = true
                    client.handler.sendEmptyMessage(0)
                } else if (client.hasQuaviNex) {
                    client.hasQuaviNex = false
                    client.handler.sendEmptyMessage(3)
                }
                if (BdPushLog.enabled) {
                    BdPushLog.logDebug("QuaviNexControlClient", "onResume mAppAlive = ${client.appAlive}")
                }
                // Cancels any pending pause timeout from the previous onActivityPaused.
                client.handler.removeCallbacks(client.appLeaveRunnable)
            }
            return
        }
        if (AuditPolicy.INSTANCE.isAllowed()) {
            Log.getStackTraceString(RuntimeException())
        }
    }

    override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) {
    }

    override fun onActivityStarted(activity: Activity) {
        startedCount++
        val manager = TopActivityHolder.shared
        synchronized(manager.lock) {
            // A weak reference so the holder never keeps a finished activity alive.
            val activityRef = WeakReference(activity)
            manager.topActivityRef = activityRef
        }
        // Removing before posting keeps at most one pending refresh, however many activities
        // start.
        PushState.mainHandler.removeCallbacks(PushState.localRefreshRunnable)
        PushState.mainHandler.postDelayed(PushState.localRefreshRunnable, 30000L)
    }

    /**
     * Cancels the pending local push refresh task when the app moves to background,
     * avoiding unnecessary bubble fetches while inactive.
     */
    override fun onActivityStopped(activity: Activity) {
        if (startedCount > 0) {
            startedCount--
        }
        if (startedCount == 0) {
            PushState.mainHandler.removeCallbacks(PushState.localRefreshRunnable)
        }
    }

    override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle) {
    }

    override fun onActivityDestroyed(activity: Activity) {
    }
}
