package app.im.network

import app.download.progress.ResponseParser
import app.im.request.http.HttpResponseBuilder
import com.bytedance.android.pi.log.PiLog
import net.jalvovia.client.ApiResponse
import net.jalvovia.client.body.BytesResponseBody

class SsResponseConverter : ResponseParser<Any> {
    /**
     * Only a byte-array body is copied into the result. Any other body type, or an exception
     * while reading, yields a result with status and reason only.
     */
    override fun parse(ssResponse: ApiResponse<String>): Any {
        val response = ssResponse.raw
        try {
            val typedInput = response.body
            if (typedInput is BytesResponseBody) {
                val result = HttpResponseBuilder()
                result.code = response.code
                result.message = response.message
                result.body = typedInput.`in`().use { it.readBytes() }
                return result
            }
        } catch (e: Exception) {
            PiLog.e("IMHttpManager", e.toString())
        }
        // 无字节体或读取失败时只返回状态码和原因
        val result = HttpResponseBuilder()
        result.code = response.code
        result.message = response.message
        return result
    }
}
