/*
 * Chooses the context behind the "pi.apk.config" cache. While StorageFlags.enabled holds, it
 * returns a Keva wrapper over the app context; otherwise it returns the plain app context.
 */
package app.cache

import android.content.Context
import app.cache.keva.KevaContextWrapper
import app.hybrid.monitor.util.CommonUtils
import com.bytedance.keva.KevaBuilder

object ApkConfigStore : BaseSpCache("pi.apk.config") {
    override fun getContext(): Context {
        // Initialise Keva once, then hand out a Keva-backed context wrapper
        return if (StorageFlags.enabled) {
            StorageFlags.enabled = true
            if (!StorageFlags.kevaReady) {
                KevaBuilder.getInstance().setContext(CommonUtils.appContext)
                // kevaReady is shared with CommonSpStore, so whichever store asks first sets up
                // Keva for both.
                StorageFlags.kevaReady = true
            }
            KevaContextWrapper(CommonUtils.appContext, true)
        } else {
            CommonUtils.appContext
        }
    }
}
