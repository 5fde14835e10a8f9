package app.core.lynxkit.bridge.context

import android.app.Activity
import java.lang.ref.WeakReference

/**
 * The activity of the Lynx container last created or resumed, held weakly so it is not kept alive.
 */
object ActivityHolder {
    var activityRef: WeakReference<Activity>? = null
}
