/*
 * Dismisses a tip with the "lost_focus" reason, which skips the exit animation, as soon as any
 * activity in the application pauses. This is because it is registered on the Application, not on
 * one activity; all other lifecycle events are ignored.
 */
package app.dialog.tips

import android.app.Activity
import android.app.Application
import android.os.Bundle

class DismissOnPauseCallbacks(val tipsDialog: TipsDialog) : Application.ActivityLifecycleCallbacks {
    override fun onActivityPaused(activity: Activity) {
        tipsDialog.dismissWithReason("lost_focus")
    }

    override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) {
    }

    override fun onActivityStarted(activity: Activity) {
    }

    override fun onActivityResumed(activity: Activity) {
    }

    override fun onActivityStopped(activity: Activity) {
    }

    override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle) {
    }

    override fun onActivityDestroyed(activity: Activity) {
    }
}
