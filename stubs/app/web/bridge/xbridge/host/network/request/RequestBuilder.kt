// Stand-in for the request side of the maker's xbridge host network package (not served by any
// registry): builds a page's HTTP request and hands it to OkHttp.
package app.web.bridge.xbridge.host.network.request

import app.web.bridge.xbridge.host.network.client.NetworkClient
import app.web.bridge.xbridge.host.network.client.StreamResult
import com.bytedance.ies.xbridge.base.runtime.depend.IHostNetworkDepend
import java.io.Closeable
import java.io.IOException
import java.io.InputStream
import okhttp3.FormBody
import okhttp3.HttpUrl.Companion.toHttpUrl
import okhttp3.MediaType.Companion.toMediaTypeOrNull
import okhttp3.Request
import okhttp3.RequestBody.Companion.toRequestBody

enum class HttpMethod { GET, PUT, DELETE }

/** A url with query params added to it. */
class UrlBuilder(private val url: String) {
    val params = LinkedHashMap<String, String>()

    fun addParam(key: String, value: String?) {
        if (value != null) params[key] = value
    }

    fun build(): String = url.toHttpUrl().newBuilder().apply {
        params.forEach { (key, value) -> addQueryParameter(key, value) }
    }.build().toString()
}

/** A request ready to send. */
class NetworkResponse(val call: okhttp3.Call)

/** A sent request's outcome read as a stream: HTTP code, error text or error, and the body. */
open class NetworkResult(val code: Int, val text: String?, val error: Throwable?, val inputStream: InputStream?) : Closeable {
    override fun close() {
        inputStream?.close()
    }
}

class RequestBuilder(private val url: String) {
    private val headers = LinkedHashMap<String, String>()
    private var contentType: String? = null
    var isInternal = false
    var postData: ByteArray? = null
    var params: Map<String, String>? = null

    fun setHeaders(map: Map<String, String>) {
        headers.putAll(map)
    }

    fun setContentType(type: String?) {
        contentType = type
    }

    /** The request as method; an internal one carries the host's common params the url lacks. */
    fun prepare(method: String, depend: IHostNetworkDepend): NetworkResponse {
        val target = url.toHttpUrl().newBuilder()
        if (isInternal) {
            val given = url.toHttpUrl().queryParameterNames
            depend.getAPIParams()?.forEach { (key, value) -> if (key !in given) target.addQueryParameter(key, value.toString()) }
        }
        val body = postData?.toRequestBody(contentType?.toMediaTypeOrNull())
            ?: params?.let { form -> FormBody.Builder().apply { form.forEach { (k, v) -> add(k, v) } }.build() }
        val request = Request.Builder().url(target.build()).method(method, body ?: if (method == "POST" || method == "PUT") ByteArray(0).toRequestBody() else null)
        headers.forEach { (key, value) -> request.header(key, value) }
        return NetworkResponse(NetworkClient.client.newCall(request.build()))
    }

    fun executePost(depend: IHostNetworkDepend): NetworkResponse = prepare("POST", depend)

    /** Sends the post on this thread; the result holds the open body stream. */
    fun executeForStream(depend: IHostNetworkDepend): NetworkResult = try {
        val response = prepare("POST", depend).call.execute()
        StreamResult(response.code, NetworkClient.headersOf(response), null, null, response.body?.byteStream())
    } catch (e: IOException) {
        StreamResult(0, LinkedHashMap(), e.message, e, null)
    }
}
