/*
 * A singleton that acts as the BridgeEvent for prefetch requests and builds the default prefetch
 * business the first time it is accessed. Its init joins a file-backed cache store, a
 * load-complete callback and a base manager into an RtcCountdownTimer named "valbera". When the
 * config is secure, it also registers a shared cache. fetchGet2 and fetchPost send requests
 * through an IFetchJSBNetApi looked up for each URL and pass the results to FetchCallback. Both
 * convert the header map and the "timeout" option with the private helpers.
 */
package valbera.prefetch

import account.api.job.logErrorOverload
import app.net.model.Header2
import com.bytedance.sdk.valbera.core.fetch.IFetchJSBNetApi
import j.g.n.g.executor.ThreadPools
import app.prefetch.request.AppInitParams
import app.prefetch.request.AuthState
import j.g.w.d.request.BridgeEvent
import app.prefetch.request.CacheRegistry
import app.prefetch.request.FileChannelCloser
import app.prefetch.request.LoadCompleteCallback
import app.prefetch.request.RtcCountdownTimer
import net.config.TimeoutConfig
import net.syvolio.NetworkInterceptors
import org.json.JSONObject
import valbera.init.ValbeRaGlobals
import java.util.TreeMap
import com.bytedance.netkit.mime.BytesResponseBody

object LynxPrefetchManager : BridgeEvent {

    /**
     * Assigned at the end of init, so it is set before any other member of the object can be
     * reached.
     */
    lateinit var defaultManager: RtcCountdownTimer

    init {
        ValbeRaGlobals.logger.logErrorOverload("LynxPrefetchManager", "LynxPrefetchManager init")
        // A missing lynxConfig counts as not secure.
        val isSecurity = ValbeRaGlobals.lynxConfig?.isSecure() ?: false
        val persistExecutor = ThreadPools.DOWNLOAD_EXECUTOR

        // 创建持久化管理
        val cacheProvider = PrefetchJsonProvider()
        val application = ValbeRaGlobals.application
        val cacheStore =
            if (application != null) FileChannelCloser(application.applicationContext, "valbera") else null
        val loadCompleteCallback = LoadCompleteCallback(persistExecutor, cacheProvider, null)

        // 创建业务
        val initParams =
            AppInitParams(cacheStore, this, persistExecutor, 32)
        var baseManager = AuthState(initParams, loadCompleteCallback, null, null, null, null)
        var defaultBusiness = RtcCountdownTimer("valbera", baseManager, loadCompleteCallback, null)
        // The business becomes the global default only when it reports the name
        // it was created with, "valbera".
        if (defaultBusiness.businessName == "valbera") {
            RtcCountdownTimer.defaultBusiness = defaultBusiness
        }

        // 如果开启安全预拉取，创建对应的预拉取持久化缓存
        if (isSecurity) {
            // 凭借业务tag和业务实例进行id构造
            val businessCacheId =
                StringBuilder().append("valbera")
                    .append("@").append(defaultBusiness.hashCode()).toString()
            // 持久化管理设置标识id，设置标识开启
            loadCompleteCallback.businessTag = businessCacheId
            loadCompleteCallback.sharedCache = true
            // The id is shared through CacheRegistry, mapped to initParams.cache.
            CacheRegistry.registry.put(businessCacheId, initParams.cache)
        }
        defaultManager = defaultBusiness
    }

    override fun fetchGet2(
        url: String,
        headers: MutableMap<String, String>,
        gzip: Boolean,
        extraOption: MutableMap<String, String>?,
        callback: BridgeEvent.Callback
    ) {
        val fetchCallback = FetchCallback(callback)
        NetworkInterceptors.getServiceFor(url, IFetchJSBNetApi::class.java)
            .fetchGet(url, gzip, headers.toHeaderList(), null, extraOption.parseTimeout())
            .enqueue(fetchCallback)
    }

    override fun fetchPost(
        url: String,
        headers: MutableMap<String, String>,
        contentType: String,
        body: JSONObject,
        gzip: Boolean,
        extraOption: MutableMap<String, String>?,
        callback: BridgeEvent.Callback
    ) {
        val fetchCallback = FetchCallback(callback)
        val iService = NetworkInterceptors.getServiceFor(url, IFetchJSBNetApi::class.java)
        // For form-encoded posts, each top-level JSON key is sent as a form field holding its
        // string value; the TreeMap orders the fields by key.
        if (contentType.contains("application/x-www-form-urlencoded")) {
            val formBody = TreeMap<String, String>()
            val keys = body.keys()
            while (keys.hasNext()) {
                val key = keys.next() as String
                formBody[key] = body.getString(key)
            }
            iService.fetchPost(
                url,
                gzip,
                headers.toHeaderList(),
                formBody,
                extraOption.parseTimeout()
            )
                .enqueue(fetchCallback)
        } else {
            // Any other content type sends the JSON text as UTF-8 bytes under the given content
            // type.
            iService.fetchPost(url,gzip, headers.toHeaderList(), BytesResponseBody(contentType, body.toString().toByteArray()), extraOption.parseTimeout()).enqueue(fetchCallback)
        }
    }

    /**
     * A missing map or key gives -1 and so null, as do "0" and negative values, and no explicit
     * timeout is set; a non-numeric value throws from toLong. For example, "3000" sets the
     * connect, read and write timeouts each to 3000.
     */
    private fun Map<String, String>?.parseTimeout(): TimeoutConfig? {
        val timeout: Long = this?.get("timeout")?.toLong() ?: -1
        if (timeout <= 0) return null
        return TimeoutConfig().apply {
            connectTimeout = timeout
            readTimeout = timeout
            writeTimeout = timeout
        }
    }

    /**
     * An empty map gives null instead of an empty list; otherwise one Header2 is added per entry,
     * in map iteration order.
     */
    private fun Map<String, String>.toHeaderList(): List<Header2>? {
        return if (isEmpty()) null else mutableListOf<Header2>().apply {
            this@toHeaderList.forEach { entry ->
                add(Header2(entry.key, entry.value))
            }
        }
    }

}
