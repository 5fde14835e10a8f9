/*
 * Gives subclasses a canHandle test and a handleResources call that forwards to one shared
 * ITTLynxApi. That api is created on first use by reflection and kept in LynxApiHolder, under a
 * lock, so concurrent calls here do not create two instances.
 */
package valbera.resource.handler

import com.bytedance.sdk.valbera.api.ITTLynxApi
import java.util.concurrent.ConcurrentHashMap
import org.json.JSONObject
import valbera.api.LynxApiHolder

abstract class LynxResourceHandler {

    var timestamp: Long = 0
    var channelMap = ConcurrentHashMap<String, String>()
    var accessKeyMap = ConcurrentHashMap<String, String>()
    var rootDirMap = ConcurrentHashMap<String, String>()

    abstract fun canHandle(jsonObj: JSONObject?, channel: String): Boolean

    fun handleResources(jsonObj: JSONObject?, channel: String): Boolean {
        // lazily create the ValbeRa implementation via reflection
        val api: ITTLynxApi? = synchronized(LynxApiHolder::class.java) {
            if (LynxApiHolder.api == null) {
                // A failed load is swallowed and api stays null, so the next call tries again.
                try {
                    LynxApiHolder.api = Class.forName("com.bytedance.sdk.valbera.core.ValbeRaImpl")
                        .newInstance() as ITTLynxApi
                } catch (e: Throwable) {
                }
            }
            LynxApiHolder.api
        }
        // Returns false when no api could be created.
        return api?.handleResources(jsonObj, channel) ?: false
    }
}
