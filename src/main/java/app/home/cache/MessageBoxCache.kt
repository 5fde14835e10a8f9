/*
 * Persists one serializable BoxInfo for the message box. It uses the same storage-context choice
 * and sessionTimeout-prefixed cache name as ConversationCache.
 */
package app.home.cache

import android.content.Context
import app.account.login.LoginService
import app.cache.SerializableCache
import app.cache.StorageFlags
import app.cache.keva.KevaContextWrapper
import app.core.locator.PluginManager
import app.hybrid.monitor.util.CommonUtils
import com.bytedance.android.pi.main.home.model.BoxInfo
import com.bytedance.keva.KevaBuilder

object MessageBoxCache : SerializableCache<BoxInfo>("pi.cache.messagebox", "key.cache.messagebox") {
    override fun getContext(): Context {
        // With StorageFlags enabled, storage goes through a KevaContextWrapper over the app
        // context, and KevaBuilder is set up on first use; otherwise the plain app context is
        // returned.
        val context = if (StorageFlags.enabled) {
            StorageFlags.enabled = true
            if (!StorageFlags.kevaReady) {
                KevaBuilder.getInstance().setContext(CommonUtils.getAppContext())
                StorageFlags.kevaReady = true
            }
            KevaContextWrapper(CommonUtils.getAppContext(), true)
        } else {
            CommonUtils.getAppContext()
        }
        return context
    }

    /**
     * The prefix separates caches by sessionTimeout value; for example, 7 gives
     * "7pi.cache.messagebox".
     */
    override fun getCacheName(): String = "${PluginManager.getApi(LoginService::class.java).sessionTimeout}pi.cache.messagebox"

}
