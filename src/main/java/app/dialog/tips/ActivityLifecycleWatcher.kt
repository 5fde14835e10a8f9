/*
 * Closes a TipsDialog2 whenever any activity in the application pauses. The dialog registers this
 * watcher, and it reacts to no other lifecycle event.
 */
package app.dialog.tips

import android.app.Activity
import android.app.Application
import android.os.Bundle

class ActivityLifecycleWatcher(@JvmField val tipsDialog: TipsDialog2) : Application.ActivityLifecycleCallbacks {
    override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) {
    }

    override fun onActivityStarted(activity: Activity) {
    }

    override fun onActivityResumed(activity: Activity) {
    }

    override fun onActivityPaused(activity: Activity) {
        // Uses the reason that skips the exit animation, so the window closes at once.
        tipsDialog.dismissWithReason("lost_focus")
    }

    override fun onActivityStopped(activity: Activity) {
    }

    override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle) {
    }

    override fun onActivityDestroyed(activity: Activity) {
    }
}
