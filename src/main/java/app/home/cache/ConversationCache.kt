/*
 * Stores the home tab's conversation list as one serializable ConversationInfo. It picks the
 * storage context from StorageFlags and builds a cache name keyed to the login service's
 * sessionTimeout value.
 */
package app.home.cache

import android.content.Context
import app.account.login.LoginService
import app.cache.SerializableCache
import app.cache.StorageFlags
import app.cache.keva.KevaContextWrapper
import app.core.locator.PluginManager
import app.hybrid.monitor.util.CommonUtils
import com.bytedance.keva.KevaBuilder

object ConversationCache : SerializableCache<ConversationInfo>("pi.cache.conversation", "key.cache.conversation") {
    override fun getContext(): Context {
        val context = if (StorageFlags.enabled) {
            StorageFlags.enabled = true
            // kevaReady makes the KevaBuilder context setup run only once across every cache that
            // checks the same StorageFlags.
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
     * The prefix keeps a separate cache per sessionTimeout value; for example, a value of 42 gives
     * "42pi.cache.conversation".
     */
    override fun getCacheName(): String = "${PluginManager.getApi(LoginService::class.java).sessionTimeout}pi.cache.conversation"

}
