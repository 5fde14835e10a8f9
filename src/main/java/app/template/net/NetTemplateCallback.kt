package app.template.net

import net.jalvovia.client.ApiResponse
import net.jalvovia.client.Call
import net.jalvovia.client.Callback
import net.jalvovia.client.body.ResponseBody
import template.loader.TemplateLoader.TemplateCallback
import java.io.BufferedInputStream

/**
 * Caches the fetched bytes in the provider under url, and answers the callback parked for url
 * while this request was pending.
 */
class NetTemplateCallback(
    val provider: TemplateProvider,
    val saveToMemory: Boolean,
    val callback: TemplateCallback?,
    val url: String
) : Callback<ResponseBody> {
    override fun onResponse(call: Call<ResponseBody>, response: ApiResponse<ResponseBody>) {
        val inStream = response.body.openStream()
        val buffStream = BufferedInputStream(inStream)

        val data = try {
            TemplateStore.readAll(buffStream)
        } catch (e: Exception) {
            // A read that fails part way is a failure, not an empty template.
            onFailure(call, e)
            return
        }
        // The callback fires only when saveToMemory is true. The bytes are cached either way, even
        // when empty.
        if (saveToMemory) {
            callback?.onSuccess(data)
        }
        provider.memoryCache.put(url, data)
        TemplateStore.pendingUrls.remove(url)
        (TemplateStore.memoryCache.remove(url) as? CallbackHolder)?.callback?.onSuccess(data)
    }

    /**
     * A failure caches nothing.
     */
    override fun onFailure(call: Call<ResponseBody>, t: Throwable) {
        if (saveToMemory) {
            callback?.onError(t.message)
        }
        TemplateStore.pendingUrls.remove(url)
        (TemplateStore.memoryCache.remove(url) as? CallbackHolder)?.callback?.onError(t.message)
    }
}
