/*
 * Keeps the calendar's key–value store, choosing the context it is built on: when
 * StorageFlags.enabled is set, the builder is given the app context once and a wrapper context is
 * returned; otherwise the plain app context is used.
 */
package app.calendar.ui

import android.content.Context
import app.cache.BaseSpCache
import app.cache.StorageFlags
import app.cache.keva.KevaContextWrapper
import app.hybrid.monitor.util.CommonUtils
import com.bytedance.keva.KevaBuilder

object CalendarPreferences : BaseSpCache("pi.sp.calendar.party") {
    /** The store itself, for callers that hold the calendar store as a value. */
    val spStore: BaseSpCache
        get() = this

    override fun getContext(): Context {
        return if (StorageFlags.enabled) {
            StorageFlags.enabled = true
            // kevaReady makes the builder setup run only once per process, even though getContext
            // may be called many times.
            if (!StorageFlags.kevaReady) {
                KevaBuilder.getInstance().setContext(CommonUtils.getAppContext())
                StorageFlags.kevaReady = true
            }
            KevaContextWrapper(CommonUtils.getAppContext(), true)
        } else {
            CommonUtils.getAppContext()
        }
    }
}
