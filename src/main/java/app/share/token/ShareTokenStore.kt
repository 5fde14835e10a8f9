/*
 * Backs the share-token cache with the "pi.sp.profile.share_token" preference file, the same file
 * from which queryShareToken clears old keys.
 */
package app.share.token

import android.content.Context
import app.cache.BaseSpCache
import app.cache.StorageFlags
import app.cache.keva.KevaContextWrapper
import app.hybrid.monitor.util.CommonUtils
import com.bytedance.keva.KevaBuilder

object ShareTokenStore : BaseSpCache("pi.sp.profile.share_token") {

    /**
     * When the store flag is on, this hands the app context to the KevaBuilder instance once,
     * guarded by isKevaContextSet, and returns a KevaContextWrapper. Otherwise it returns the
     * plain app context.
     */
    override fun getContext(): Context {
        return if (StorageFlags.isDexStoreEnabled) {
            StorageFlags.isDexStoreEnabled = true
            if (!StorageFlags.isKevaContextSet) {
                KevaBuilder.getInstance().setContext(CommonUtils.getContext())
                StorageFlags.isKevaContextSet = true
            }
            KevaContextWrapper(CommonUtils.getContext(), true)
        } else {
            CommonUtils.getContext()
        }
    }
}
