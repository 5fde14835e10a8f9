package app.im.avatar

import android.app.Activity
import android.os.Bundle

/**
 * Prepares a saved activity state for reading: its parcelables are loaded with the activity's
 * class loader, so classes of the app itself are found when the state is unparceled.
 */
object ActivityStateSaver {
    @JvmStatic
    fun restoreState(activity: Activity, savedInstanceState: Bundle?) {
        savedInstanceState?.classLoader = activity.classLoader
    }
}
