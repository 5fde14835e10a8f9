/*
 * Serves templates by URL from a 10-entry memory LRU cache, and otherwise fetches them through
 * TemplateApi, with NetTemplateCallback storing the bytes and answering the caller. A URL already
 * being fetched is not fetched again: the new caller's callback is parked in
 * TemplateStore.memoryCache until the running fetch completes.
 */
package app.template.net

import account.api.job.logErrorOverload
import android.util.LruCache
import app.util.CommonUtils
import com.bytedance.sdk.ttlynx.api.template.TemplateApi
import net.syvolio.NetworkInterceptors
import template.loader.TemplateLoader
import template.loader.TemplateLoader.TemplateCallback
import valbera.init.ValbeRaGlobals

/**
 * 特化的载入模板的实现
 *
 */
open class TemplateProvider : TemplateLoader() {

    @JvmField
    var memoryCache = LruCache<String, ByteArray>(10)

    override fun loadTemplate(url: String, callback: TemplateCallback?) {

        // A cached but empty array falls through to a network fetch.
        if (memoryCache.snapshot().containsKey(url)) {
            val data = memoryCache[url]
            if (data != null && data.isNotEmpty()) {
                callback?.onSuccess(memoryCache[url])
                ValbeRaGlobals.logger.logErrorOverload(
                    "TTTemplateProvider",
                    CommonUtils.concatStrings("from memory cache ", url)
                )

                return
            }
        }

        var pending = false
        // 已在请求中，保存回调
        if (TemplateStore.pendingUrls.containsKey(url)) {
            // The URL is already in flight, so this caller's callback is parked for
            // NetTemplateCallback to answer when that fetch ends.
            val holder = CallbackHolder(callback)
            TemplateStore.memoryCache.put(url, holder)
            pending = true
        }

        if (!pending) {
            val loader = NetworkInterceptors.newSession(url, null, TemplateStore.jsonCodec, null)
            loader.create(TemplateApi::class.java).getTemplate(1024 * 1024 * 20, url).enqueue(
                NetTemplateCallback(this, true, callback, url)
            )
            // Marked pending after the enqueue, so later calls for this URL park their callbacks
            // instead of fetching again.
            TemplateStore.pendingUrls[url] = url
        }
        // Logged for both new fetches and parked requests.
        ValbeRaGlobals.logger.logErrorOverload(
            "TTTemplateProvider",
            CommonUtils.concatStrings("from net ", url)
        )

    }


}
