package com.bytedance.android.pi.pilynx.lynx

import lib.common.gecko.file.stream.DownloadListener2
import app.net.HttpClient
import app.net.HttpResponse2
import lib.common.http.Call
import lib.common.http.annotation.Body
import lib.common.http.annotation.FieldMap
import lib.common.http.annotation.FormUrlEncoded
import lib.common.http.annotation.Get
import lib.common.http.annotation.HeaderList
import lib.common.http.annotation.Post
import app.net.annotation.Streaming
import app.net.annotation.Url
import app.net.model.Header2
import lib.common.http.mime.BytesResponseBody
import lib.common.http.mime.OutboundBody
import lib.common.http.mime.ResponseBody
import app.network.util.NetworkUtils
import gecko.sdk.util.GeckoUtils
import lib.common.sdk.net.api.data.url.UrlHelper
import net.syvolio.NetworkInterceptors
import java.io.BufferedInputStream
import java.nio.charset.Charset

/**
 * The HttpClient Gecko uses for config posts and file downloads. All requests go through one
 * service built by createSsService.
 */
class GeckoxNetImpl : HttpClient {

    val api: GeckoxNetApi = NetworkInterceptors.createSsService(
            "https://config.example",
            GeckoxNetApi::class.java
    )

    override fun doPost(url: String, json: String): HttpResponse2 {
        // The JSON is sent as UTF-8 bytes with the application/json content type.
        val bytesBody = BytesResponseBody("application/json", json.toByteArray(Charset.forName("UTF-8")))
        // resolveUrl gets an empty parameter map, and only the second element of its result is
        // used as the request url.
        val resolveUrl = UrlHelper.resolveUrl(url, LinkedHashMap())
        val response = api.postBody(resolveUrl.second as String, bytesBody).execute()
        val list: List<Header2> = response.response.headers
        // If a header name repeats, only its last value is kept.
        val arrayMap = HashMap<String, String>()
        if (!NetworkUtils.isEmptyCollection(list)) {
            for (header2 in list) {
                arrayMap[header2.name] = header2.value
            }
        }
        return HttpResponse2(arrayMap, response.body, response.response.code, response.response.message)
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
            code = response.response.code
            val responseBody = response.body as ResponseBody
            inputStream = BufferedInputStream(responseBody.byteStream())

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
            GeckoUtils.closeQuietly(inputStream)
        }
    }

    interface GeckoxNetApi {

        @Get
        fun doGet(@Url url: String): Call<String>

        @FormUrlEncoded
        @Post
        fun doPost(@Url url: String, @FieldMap params: Map<String, String>): Call<String>

        @Post
        fun postBody(@Url url: String, @Body body: OutboundBody): Call<String>

        @Streaming
        @Get
        fun downloadFile(@Url url: String, @HeaderList headers: List<Header2>?): Call<ResponseBody>
    }
}
