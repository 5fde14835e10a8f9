/*
 * Supplies the context for a serializable recommendation cache: a wrapped storage context when
 * StorageFlags.enabled is set, otherwise the plain application context.
 */
package app.friend.relation

import android.content.Context
import app.cache.SerializableCache
import app.cache.StorageFlags
import app.cache.keva.KevaContextWrapper
import app.hybrid.monitor.util.CommonUtils
import com.bytedance.keva.KevaBuilder
import java.io.Serializable

class RecommendPanelStore<T : Serializable> : SerializableCache<T>("pi.sp.recommend_panel") {

    override fun getContext(): Context {
        return if (StorageFlags.enabled) {
            StorageFlags.enabled = true
            // Keva needs its context set once before the wrapper can be used
            if (!StorageFlags.kevaInitialized) {
                // kevaInitialized makes later calls skip setting the context again.
                KevaBuilder.getInstance().setContext(CommonUtils.getAppContext())
                StorageFlags.kevaInitialized = true
            }
            KevaContextWrapper(CommonUtils.getAppContext(), true)
        } else {
            // When the flag is off, no storage initialization happens at all.
            CommonUtils.getAppContext()
        }
    }
}
