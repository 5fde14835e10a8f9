/*
 * Prefetches Lynx page data and reports cached results. prefetch registers an optional config
 * taken from the URI, then prefetches the target URL. fetchMetadata returns the cached responses
 * for that URL as JSON keyed by request URL. Both derive the target with buildRealUrl, and both
 * print and swallow exceptions.
 */
package valbera.container.registry2

import android.net.Uri
import android.text.TextUtils
import loader.prefetch.request.ActivityCallback
import loader.prefetch.request.VideoMenuPresenter
import loader.resource.ResourceFetcher
import loader.resource.base.BaseLoader
import org.json.JSONObject
import valbera.prefetch.LynxPrefetchManager

class LynxPrefetchHandler(val prefetchProcessor: VideoMenuPresenter) : BaseLoader(), ResourceFetcher {

    /**
     * Wraps one config string as a single-item config list for the prefetch manager.
     */
    class PrefetchConfigProvider(private val config: String) : ActivityCallback {
        override fun getConfigs(): List<String> {
            return ArrayList<String>().also {
                it.add(config)
            }
        }
    }

    override fun fetchMetadata(scheme: Uri): JSONObject =
        JSONObject().apply {
            // Only lynx_page URIs get results; any other authority returns an empty object, while
            // prefetch does not check the authority.
            if (scheme.authority != "lynx_page") return@apply
            val realUrl = buildRealUrl(scheme)
            if (!TextUtils.isEmpty(realUrl)) {
                // 如果有缓存的请求去取来用
                try {
                    prefetchProcessor.getMessages(realUrl)?.forEach { response ->
                        // 获取所有的请求,并返回请求的所有结果信息给客户端
                        response.response?.let {
                            val resultObject = JSONObject().apply {
                                it.raw?.let {
                                    // raw must be valid JSON text; if parsing throws, the catch
                                    // below drops the remaining responses but keeps the entries
                                    // already added.
                                    put("raw", JSONObject(it))
                                }
                                put("headers", it.headers)
                                put("cached", 2)
                                put("status_code", it.statusCode)
                            }
                            // A repeated request URL overwrites the earlier entry.
                            put(response.request.url, resultObject);
                        }
                    }
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }
        }

    override fun prefetch(uri: Uri) {
        // 1. 如果有配置, 先加载配置
        val config = try {
            // A missing parameter becomes empty, so no provider is registered.
            uri.getQueryParameter("prefetch_config") ?: ""
        } catch (e: Exception) {
            // ignore
            ""
        }
        if (!TextUtils.isEmpty(config)) {
            LynxPrefetchManager.defaultManager.configProviders.register(PrefetchConfigProvider(config))
        }

        // 如果可以执行, 启动预加载
        val realUrl = buildRealUrl(uri)
        // Skips the prefetch when the uri has no url parameter.
        if (realUrl.isBlank()) return
        try {
            prefetchProcessor.prefetchUrl(realUrl)
        } catch (e: Exception) {
            e.printStackTrace()
        }

    }

    /**
     * 以 uri 中的 url 参数作为真实的 url, 去掉其原有参数, 并追加 uri 中除 url 以外的其余参数
     */
    fun buildRealUrl(uri: Uri): String {
        val url = try {
            uri.getQueryParameter("url")
        } catch (e: Exception) {
            ""
        }
        if (url != null) {
            return Uri.parse(url).buildUpon().clearQuery()
                .apply {
                    uri.queryParameterNames.forEach {
                        if (it != "url") {
                            // Parameter names are distinct and getQueryParameter returns the first
                            // value, so a repeated key is appended once, with its first value
                            // only.
                            appendQueryParameter(
                                it,
                                uri.getQueryParameter(it)
                            )
                        }
                    }
                }
                .toString()
        } else {
            return ""
        }
    }

    override fun getBid(): String = "valbera"
}
