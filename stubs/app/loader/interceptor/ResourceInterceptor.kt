// Stand-in for the interceptor registry of the maker's resource loader SDK (not served by any
// registry): loaders put ahead of every chain, url redirects, and the load events.
package app.loader.interceptor

import android.net.Uri
import android.util.Log
import com.bytedance.ies.bullet.service.base.resourceloader.config.IXResourceLoader
import loader.resource.ResourceTask
import loader.resource.config.ResourceLoaderOptions
import java.util.concurrent.CopyOnWriteArrayList

object ResourceInterceptor {
    val loaderClasses: MutableList<Class<out IXResourceLoader>> = CopyOnWriteArrayList()
    val redirects: MutableMap<String, Uri> = java.util.concurrent.ConcurrentHashMap()

    /** The uri that url is redirected to, or null to load url itself. */
    fun redirect(url: String, config: ResourceLoaderOptions): Uri? = redirects[url]

    fun onLoadStart(info: ResourceTask, config: ResourceLoaderOptions) {
        Log.d("ResourceInterceptor", "start ${info.srcUri}")
    }

    fun onLoadSuccess(info: ResourceTask, config: ResourceLoaderOptions) {
        Log.d("ResourceInterceptor", "loaded ${info.srcUri} from ${info.getResourceFrom()}")
    }

    fun onLoadFail(info: ResourceTask, config: ResourceLoaderOptions, error: Throwable) {
        Log.d("ResourceInterceptor", "failed ${info.srcUri}: ${error.message}")
    }
}
