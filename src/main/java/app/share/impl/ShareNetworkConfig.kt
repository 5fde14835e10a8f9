/*
 * Gives the share library its host URL and makes its HTTP calls through the shared default
 * HttpClient. GET goes through buildRequestUrl, POST through parseResponse, and errors are logged.
 */
package app.share.impl

import com.bytedance.android.pi.log.PiLog
import net.HttpClient
import net.HttpException
import org.json.JSONObject
import j.g.x0.a.b.a.bridge.ResponseParser

/**
 * Network parameter configuration
 *
 */
class ShareNetworkConfig : ResponseParser {

    override fun getHostUrl(): String {
        return "https://share-api.example"
    }

    @Throws(Exception::class)
    override fun buildRequestUrl(type: Int, url: String?): String {
        val client = HttpClient.defaultClient
        // GET request with the extra request option switched on
        val options = HttpClient.RequestOptions()
        options.gzipEnabled = true
        return client.performGet(url, null, options)
    }

    @Throws(HttpException::class)
    override fun parseResponse(
        type: Int,
        url: String?,
        params: JSONObject?
    ): String {
        // The params are sent as a JSON body. If params is null, Kotlin's toString yields "null",
        // and that text is what gets posted.
        return HttpClient.defaultClient.postWithOptions(
            url, params.toString().toByteArray(), true,
            "application/json; charset=utf-8", true
        )
    }

    /**
     * Every error is logged and mapped to 0, whatever the throwable is.
     */
    override fun checkResponseException(throwable: Throwable?): Int {
        PiLog.e("ShareNetworkConfig", throwable.toString())
        return 0
    }

}
