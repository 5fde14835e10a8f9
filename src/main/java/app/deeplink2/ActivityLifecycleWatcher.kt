/*
 * Finishes the given scheme activity once a different activity class is created, and unregisters
 * itself so this runs at most once.
 */
package app.deeplink2

import android.app.Activity
import android.os.Bundle
import app.hybrid.monitor.util.CommonUtils
import com.bytedance.android.pi.main.MainActivity
import com.bytedance.android.pi.main.scheme.SchemeActivity
import j.g.b.m0.leak.ref.ActivityCallbacks

class ActivityLifecycleWatcher(
    val schemeActivity: SchemeActivity,
    val activities: Array<Activity>
) :ActivityCallbacks() {

    override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) {
        // Since && binds tighter than ||, a lone MainActivity in the array also triggers the
        // finish, even for the scheme activity's own class.
        if (activity.localClassName != schemeActivity.localClassName ||
            activities.size == 1 && activities[0] is MainActivity) {
            CommonUtils.application.unregisterActivityLifecycleCallbacks(this)
            schemeActivity.finish()
        }
    }


}
