/*
 * Serializable cache stored in the pi.cache.party namespace under a per-instance key, with its
 * storage context chosen by StorageFlags.
 */
package party.cache

import android.content.Context
import app.cache.SerializableCache
import app.cache.StorageFlags
import app.cache.keva.KevaContextWrapper
import app.hybrid.monitor.util.CommonUtils
import com.bytedance.keva.KevaBuilder
import java.io.Serializable

class PartyCache<T : Serializable>(key: String): SerializableCache<T>("pi.cache.party", key) {
    /**
     * When enabled, Keva is given the app context only while kevaReady is false, and a Keva-backed
     * wrapper is returned; otherwise the plain app context is used.
     */
    override fun getContext(): Context {
        if (StorageFlags.enabled) {
            StorageFlags.enabled = true
            if (!StorageFlags.kevaReady) {
                KevaBuilder.getInstance().setContext(CommonUtils.getAppContext())
                StorageFlags.kevaReady = true
            }
            return KevaContextWrapper(CommonUtils.getAppContext(), true)
        }

        return CommonUtils.getAppContext()
    }

}
