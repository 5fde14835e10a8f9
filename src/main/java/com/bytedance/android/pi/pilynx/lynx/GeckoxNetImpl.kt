package com.bytedance.android.pi.pilynx.lynx

import app.gecko.download.listener.DownloadListener2
import app.net.HttpClient
import app.net.HttpResponse2
import app.net.annotation.HeadRequest
import app.net.annotation.NoCache
import app.net.annotation.PutRequest
import app.net.annotation.Query
import app.net.annotation.QueryMap
import app.net.annotation.Streaming
import app.net.annotation.Tag
import app.net.annotation.Url
import app.net.intercept.url.UrlHelper
import app.net.model.Header2
import app.network.util.NetworkUtils
import com.bytedance.netkit.mime.BytesResponseBody
import net.jalvovia.client.Call
import net.jalvovia.client.body.OutboundBody
import net.jalvovia.client.body.ResponseBody
import net.syvolio.NetworkInterceptors
import java.io.BufferedInputStream
import java.nio.charset.Charset

/**
 * The HttpClient Gecko uses for config posts and file downloads. All requests go through one
 * service built by getServiceFor.
 */
class GeckoxNetImpl : HttpClient {

    val api: GeckoxNetApi = NetworkInterceptors.getServiceFor(
            "https://config.example",
            GeckoxNetApi::class.java
    )

    override fun doPost(url: String, json: String): HttpResponse2 {
        // The JSON is sent as UTF-8 bytes with the application/json content type.
        val bytesBody = BytesResponseBody("application/json", json.toByteArray(Charset.forName("UTF-8")))
        // splitUrl gets an empty parameter map, and only the second element of its result is
        // used as the request url.
        val resolveUrl = UrlHelper.splitUrl(url, LinkedHashMap())
        val response = api.postBody(resolveUrl.second as String, bytesBody).execute()
        val list: List<Header2> = response.rawResponse.headers
        // If a header name repeats, only its last value is kept.
        val arrayMap = HashMap<String, String>()
        if (!NetworkUtils.isEmptyCollection(list)) {
            for (header2 in list) {
                arrayMap[header2.name] = header2.value
            }
        }
        return HttpResponse2(arrayMap, response.body, response.rawResponse.code, response.rawResponse.message)
    }

    /**
     * Copies the response body into the listener's output in 2048-byte chunks. Each chunk's length
     * goes to onProgress as an increment, not a running total.
     */
    override fun downloadFile(url: String, length: Long, outputStream: DownloadListener2) {
        var code = 0
        var inputStream: BufferedInputStream? = null
        try {
            val response = api.downloadFile(url, null).execute()
            code = response.rawResponse.code
            val responseBody = response.body as ResponseBody
            inputStream = BufferedInputStream(responseBody.`in`())

            val buf = ByteArray(2048)
            var len = 0
            // read returns -1 at end of stream. A 0-byte read just loops again.
            while (inputStream.read(buf, 0, buf.size).also { len = it } != -1) {
                outputStream.output.write(buf, 0, len)
                outputStream.onProgress(len)
            }
        } catch (e: Exception) {
            // Any failure, including a write error, is rethrown with the HTTP code. The code stays
            // 0 if no response was received.
            throw RuntimeException("downloadFile failed, code: " + code + ", url: " + url + ", caused by: " + e.message, e)
        } finally {
            // Closes the input stream on every path. The listener's output stream is not closed
            // here.
            NetworkUtils.closeQuietly(inputStream)
        }
    }

    interface GeckoxNetApi {

        // The client's annotations: PutRequest is GET, HeadRequest POST, NoCache form-encoded; Tag
        // marks the url, Url the request body, QueryMap the form fields and Query a header list.
        @PutRequest
        fun doGet(@Tag url: String): Call<String>

        @NoCache
        @HeadRequest
        fun doPost(@Tag url: String, @QueryMap params: Map<String, String>): Call<String>

        @HeadRequest
        fun postBody(@Tag url: String, @Url body: OutboundBody): Call<String>

        @Streaming
        @PutRequest
        fun downloadFile(@Tag url: String, @Query headers: List<Header2>?): Call<ResponseBody>
    }
}
