// Stand-in for the client side of the maker's xbridge host network package (not served by any
// registry): sends a prepared request through OkHttp and reads its answer for the host network
// bridge (a JSON body on success; the HTTP code and raw text on an HTTP error; the failure).
package app.web.bridge.xbridge.host.network.client

import app.web.bridge.xbridge.host.network.request.HttpMethod
import app.web.bridge.xbridge.host.network.request.NetworkResponse
import app.web.bridge.xbridge.host.network.request.NetworkResult
import app.web.bridge.xbridge.host.network.request.RequestBuilder
import com.bytedance.ies.xbridge.base.runtime.depend.IHostNetworkDepend
import com.bytedance.ies.xbridge.base.runtime.depend.XIRetrofit
import java.io.IOException
import java.io.InputStream
import okhttp3.Call
import okhttp3.Callback
import okhttp3.OkHttpClient
import okhttp3.Response
import org.json.JSONException
import org.json.JSONObject

interface ResponseCallback {
    fun onResponse(body: JSONObject, responseHeader: LinkedHashMap<String, String>, status: Int?, retCode: Int)

    fun onError(body: JSONObject, responseHeader: LinkedHashMap<String, String>, rawResponse: String, throwable: Throwable, status: Int?, retCode: Int)

    /** No answer was read; status is null when none arrived. */
    fun onException(status: Int?, throwable: Throwable, retCode: Int)
}

interface StreamCallback {
    fun onStream(result: NetworkResult)
}

class StreamResult(code: Int, val headers: LinkedHashMap<String, String>, text: String?, error: Throwable?, stream: InputStream?) :
    NetworkResult(code, text, error, stream) {
    val statusCode = kotlin.jvm.internal.Ref.IntRef().also { it.element = code }
}

/** The depend of requests not to the host's servers: no common params. */
class DefaultHostNetworkDepend : IHostNetworkDepend {
    override fun createRetrofit(baseUrl: String, addCommonParams: Boolean): XIRetrofit =
        throw UnsupportedOperationException("the default network depend makes no retrofit")

    override fun getAPIParams(): MutableMap<String, Any> = mutableMapOf()
}

object RequestFactory {
    fun create(method: HttpMethod, builder: RequestBuilder, depend: IHostNetworkDepend): NetworkResponse =
        builder.prepare(method.name, depend)
}

object NetworkClient {
    val client = OkHttpClient()

    /** Header names in lower case. */
    fun headersOf(response: Response): LinkedHashMap<String, String> =
        LinkedHashMap<String, String>().apply { response.headers.forEach { (name, value) -> put(name.lowercase(), value) } }

    fun execute(request: NetworkResponse, callback: ResponseCallback) {
        request.call.enqueue(object : Callback {
            override fun onFailure(call: Call, e: IOException) = callback.onException(null, e, 0)

            override fun onResponse(call: Call, response: Response) = response.use {
                val headers = headersOf(it)
                val text = it.body?.string().orEmpty()
                val body = try {
                    JSONObject(text)
                } catch (e: JSONException) {
                    if (it.isSuccessful) return callback.onException(it.code, e, it.code)
                    JSONObject()
                }
                if (it.isSuccessful) {
                    callback.onResponse(body, headers, it.code, it.code)
                } else {
                    callback.onError(body, headers, text, IOException("HTTP ${it.code}"), it.code, it.code)
                }
            }
        })
    }

    fun postBytes(url: String, headers: Map<String, String>, contentType: String?, bytes: ByteArray, callback: ResponseCallback,
                  depend: IHostNetworkDepend, isInternal: Boolean) {
        val builder = RequestBuilder(url)
        builder.setHeaders(headers)
        builder.setContentType(contentType)
        builder.isInternal = isInternal
        builder.postData = bytes
        execute(builder.executePost(depend), callback)
    }
}
