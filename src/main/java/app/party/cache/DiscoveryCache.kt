/*
 * Serializable cache stored under the discovery name and key, whose backing Context depends on a
 * global storage flag. When StorageFlags.enabled is set, every call returns a KevaContextWrapper
 * over the application context; otherwise the plain application context is used.
 */
package app.party.cache

import android.content.Context
import app.cache.SerializableCache
import app.cache.StorageFlags
import app.cache.keva.KevaContextWrapper
import app.hybrid.monitor.util.CommonUtils
import com.bytedance.keva.KevaBuilder
import java.io.Serializable

class DiscoveryCache<T : Serializable> : SerializableCache<T>("pi.cache.discovery", "key.cache.discovery") {

    override fun getContext(): Context {

        return if (StorageFlags.enabled) {
            StorageFlags.enabled = true
            // kevaReady is shared through StorageFlags, so KevaBuilder receives the application
            // context only once, however many caches call this.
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
