/*
 * Counts how many activities are currently started and later writes that number, by reflection,
 * into the activityStartCount field of the listener held by the DeepLinkLifecycleManager
 * singleton. The callback registered at construction adds one on each start and subtracts one on
 * each stop. fixActivityCount logs the old and tracked counts, overwrites the field, then
 * unregisters the callback. Activities started before construction are not counted.
 */
package app.deeplink3

import android.app.Activity
import android.app.Application
import j.g.b.m0.leak.ref.ActivityCallbacks
import com.bytedance.android.pi.log.PiLog
import java.lang.reflect.Field

class DeepLinkActivityCountFixer(val application: Application) {
    /**
     * Net of starts minus stops seen since registration; for example, two starts and one stop
     * leave 1.
     */
    var startedActivityCount: Int = 0

    /**
     * Kept so fixActivityCount can unregister the callback; it is null once that has happened.
     */
    var lifecycleCallbacks: Application.ActivityLifecycleCallbacks? = null

    init {
        object : ActivityCallbacks() {
            override fun onActivityStarted(activity: Activity) {
                startedActivityCount++
            }

            override fun onActivityStopped(activity: Activity) {
                startedActivityCount--
            }
        }.also {
            application.registerActivityLifecycleCallbacks(it)
            lifecycleCallbacks = it
        }
    }

    /**
     * 通过反射把 activityStartCount 改为实际处于 started 状态的 Activity 数量
     */
    @Throws(IllegalAccessException::class, NoSuchFieldException::class)
    fun fixActivityCount() {
        val manager = DeepLinkLifecycleManager.DeepLinkManagerHolder.instance
        // Looked up on DeepLinkLifecycleManager itself; NoSuchFieldException propagates to the
        // caller as declared.
        val listenerField: Field = DeepLinkLifecycleManager::class.java.getDeclaredField("activityLifecycleCallbacks")
        listenerField.isAccessible = true
        val listener: Any = listenerField.get(manager)
        // getDeclaredField searches only the listener's runtime class, not its superclasses.
        val countField: Field = listener.javaClass.getDeclaredField("activityStartCount")
        countField.isAccessible = true

        PiLog.i(
            "DeepLinkActivityCountFi", "doFixDeepLinkActivityCount: origin count = ${countField.get(listener)}, actual = $startedActivityCount"
        )

        countField.set(listener, startedActivityCount)
        // Unregisters after the first call, so later calls write a count that no longer changes.
        lifecycleCallbacks?.let {
            lifecycleCallbacks = null
            application.unregisterActivityLifecycleCallbacks(it)
        }
    }

}
