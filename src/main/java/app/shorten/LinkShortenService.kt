/*
 * Sends a list of URLs to the short-url endpoint as one comma-joined query parameter and returns
 * the short-url items from the response.
 */
package app.shorten

import app.download.check.ApiClient
import com.bytedance.android.pi.log.PiLog
import com.bytedance.android.pi.model.GetShortUrlResp
import com.bytedance.android.pi.model.ShortUrlItem
import com.bytedance.android.pi.network.request.NetworkException

/**
 * 普通 API 调用
 */
object LinkShortenService {

    suspend fun linkShorten(urls: List<String>): List<ShortUrlItem> {
        val resp = try {
            ApiClient.get<GetShortUrlResp> {
                url = "https://api.service.example/pi/api/client_logic/get_short_url"
                // 拼接字符串，用英文逗号分割
                var originUrls = ""
                if (urls.isNotEmpty()) {
                    // Adds a comma only between items, so ["a", "b", "c"] becomes "a,b,c"; an
                    // empty list sends an empty origin_urls.
                    originUrls = urls.foldIndexed(StringBuilder(), { index, acc, s ->
                        acc.append(s)
                        if (index != urls.size - 1) {
                            acc.append(",")
                        }
                        acc
                    }).toString()
                }
                setParamsMap(mapOf("origin_urls" to originUrls))
            }
        } catch (e: NetworkException) {
            // A network failure returns the list from a default GetShortUrlResp instead of
            // throwing.
            PiLog.w(TAG, "linkShorten error, $e")
            GetShortUrlResp()
        }
        return resp.shortUrlList
    }

    private const val TAG = "LinkShortenService"
}
