/*
 * Reads the activity class from a mutable holder on every call, so it can be set or changed after
 * construction; it is null until set.
 */
package page.lynx

import android.app.Activity
import loader.resource.ActivityProvider

class ActivityPageConfig(
    private val activityClass: ActivityHolder) : ActivityProvider {
    class ActivityHolder {
        var activityClass: Class<Activity>? = null
    }

    override fun getActivityClass(): Class<Activity>? {
        return activityClass.activityClass
    }
}
