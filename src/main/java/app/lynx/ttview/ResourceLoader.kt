/*
 * Loads a resource's bytes for a request by handing its address to the resource loader service
 * registered under "valbera". It then answers the callback with an i_2 that carries either the
 * bytes and status 0, or null bytes and status -1 when the load is rejected. The service is looked
 * up from ServiceLocator, which is swapped from its empty form to a real locator the first time a
 * load runs.
 */
package app.lynx.ttview

import account.api.job.readStreamBytes
import account.api.job.readTemplateBytes
import com.bytedance.ies.bullet.service.base.IResourceLoaderService
import j.n.h.e0.f_2
import j.n.h.e0.g_2
import j.n.h.e0.h_2
import j.n.h.e0.i_2
import loader.resource.ResourceTask
import loader.resource.config.LoaderRegistry
import loader.resource.config.ResourceChannel
import loader.resource.config.ResourceLoaderOptions
import loader.resource.locator.EmptyServiceManager
import loader.resource.locator.ServiceLocator
import app.template.bullet.promise.RejectCallback
import app.template.bullet.promise.ResolveCallback
import java.io.BufferedInputStream

// Lynx 资源加载
class ResourceLoader : g_2<Any, ByteArray>() {

    override fun OooO00o(
        request: h_2<Any>,
        callback: f_2<ByteArray>
    ) {
        // A null or empty address returns early without ever invoking the callback.
        val url = request.OooO00o ?: return
        if (url.isNullOrEmpty()) {
            return
        }

        // On success the bytes come from the task's stream when one is present, otherwise from its
        // file path, with a null path read as an empty string.
        val resolveCallback: Function1<ResourceTask, Unit> = {
            val fileInputStream = it.fileStream
            val fileBytes = if (fileInputStream != null) {
                BufferedInputStream(fileInputStream).readStreamBytes()
            } else {
                readTemplateBytes(it.filePath ?: "")
            }

            callback.OooO00o(i_2(fileBytes).apply { OooO0O0 = 0 })
        }

        // A failed load is answered with no bytes and a non-zero status.
        val rejectCallback: Function1<Throwable, Unit> = {
            callback.OooO00o(i_2<ByteArray>(null).apply { OooO0O0 = -1 })
        }

        // Only the GECKO and CDN channels are listed for this load.
        val loaderOptions = ResourceLoaderOptions().apply {
            loaderConfig = (LoaderRegistry(false).apply {
                loaders = (listOf(ResourceChannel.GECKO, ResourceChannel.CDN))
            })
        }
        // 首次使用时以真正的 ServiceLocator 替换空实现
        val serviceContainer = synchronized(ServiceLocator.instance) {
            // The instance is read again inside the lock, so only one thread installs the new
            // locator.
            var container = ServiceLocator.instance
            if (container is EmptyServiceManager) {
                container = ServiceLocator(null)
                ServiceLocator.instance = container
            }
            container
        }
        val resourceLoaderService = serviceContainer
            .getService("valbera", IResourceLoaderService::class.java)
        // When no service is registered under "valbera", the reject callback is invoked with an
        // error.
        resourceLoaderService?.loadAsync(
            url,
            loaderOptions,
            ResolveCallback(resolveCallback),
            RejectCallback(rejectCallback)
        ) ?: rejectCallback.invoke(Throwable("resource loader is null"))
    }
}
