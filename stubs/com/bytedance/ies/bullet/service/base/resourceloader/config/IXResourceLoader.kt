// Stand-in for the loader base of the maker's resource loader SDK (not served by any registry):
// one way of finding a resource (gecko, built-in, CDN, memory), tried in turn by a loader chain,
// and the service's load reports (written to the log).
package com.bytedance.ies.bullet.service.base.resourceloader.config

import android.util.Log
import com.bytedance.ies.bullet.service.base.IResourceLoaderService
import executor.ThreadUtils
import loader.resource.ResourceTask
import loader.resource.api.LoggerWrapper
import loader.resource.config.ResourceLoaderOptions

abstract class IXResourceLoader {
    lateinit var service: IResourceLoaderService
    var loaderLogger: LoggerWrapper? = null
    val TAG: String get() = javaClass.simpleName

    @Volatile
    var cancelled = false

    /** The resource for input, or null when this loader has none. */
    abstract fun loadSync(input: ResourceTask, config: ResourceLoaderOptions): ResourceTask?

    /** Loads on the IO pool and answers there. */
    open fun loadAsync(
        input: ResourceTask, config: ResourceLoaderOptions,
        resolve: (ResourceTask) -> Unit, reject: (Throwable) -> Unit
    ) {
        ThreadUtils.execute(Runnable {
            val result = try {
                loadSync(input, config)
            } catch (e: Throwable) {
                reject(e)
                return@Runnable
            }
            if (result != null && !cancelled) resolve(result) else reject(Throwable("$TAG: no resource for ${input.srcUri}"))
        }, ThreadUtils.ioExecutor)
    }

    open fun cancelLoad() {
        cancelled = true
    }

    companion object {
        /** Reports a load refused before it started. */
        @JvmStatic
        fun OooO00o(config: ResourceLoaderOptions, module: String, event: String, params: Map<String, String>, message: String, success: Boolean) {
            Log.i(module, "$event success=$success $message $params ${config.accessKey}")
        }

        /** Reports a load that succeeded between start and end. */
        @JvmStatic
        fun OooO0Oo(config: ResourceLoaderOptions, module: String, event: String, params: Map<String, String>, start: Long, end: Long, message: String) {
            Log.i(module, "$event success=true ${end - start}ms $message $params ${config.accessKey}")
        }

        /** Reports a load that failed between start and end. */
        @JvmStatic
        fun OooO0OO(config: ResourceLoaderOptions, module: String, event: String, params: Map<String, String>, start: Long, end: Long, message: String, success: Boolean) {
            Log.i(module, "$event success=$success ${end - start}ms $message $params ${config.accessKey}")
        }
    }
}
