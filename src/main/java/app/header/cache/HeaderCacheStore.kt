/*
 * Serializable cache of HeaderList under fixed store and key names, shared through INSTANCE.
 * getContext picks the storage context: when StorageFlags.enabled is set, it initializes Keva with
 * the app context once and wraps that context in KevaContextWrapper; otherwise it returns the
 * plain app context.
 */
package app.header.cache

import android.content.Context
import app.cache.SerializableCache
import app.cache.StorageFlags
import app.cache.keva.KevaContextWrapper
import app.hybrid.monitor.util.CommonUtils
import com.bytedance.keva.KevaBuilder

//使用keva缓存Header列表
class HeaderCacheStore : SerializableCache<HeaderList>(PI_NAME, KEY_NAME) {

    override fun getContext(): Context {
        return if (StorageFlags.enabled) {
            StorageFlags.enabled = true
            if (!StorageFlags.kevaInitialized) {
                KevaBuilder.getInstance().setContext(CommonUtils.getAppContext())
                StorageFlags.kevaInitialized = true
            }
            KevaContextWrapper(CommonUtils.getAppContext(),true)
        } else {
            CommonUtils.getAppContext()
        }
    }

    companion object {
        private const val PI_NAME = "pi.cache.saitama.header"
        private const val KEY_NAME = "key.cache.saitama.header"

        val INSTANCE = HeaderCacheStore()
    }
}
