/*
 * Declares one query for an Activity class, and the result may be null.
 */
package loader.resource

import android.app.Activity

interface ActivityProvider {
    fun getActivityClass(): Class<Activity>?
}
