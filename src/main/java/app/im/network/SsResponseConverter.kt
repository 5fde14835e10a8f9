package app.im.network

import app.download.progress.ResponseParser
import app.im.request.http.HttpResponseBuilder
import com.bytedance.android.pi.log.PiLog
import com.bytedance.retrofit2.SsResponse
import com.bytedance.retrofit2.mime.TypedByteArray

class SsResponseConverter : ResponseParser {
    /**
     * Only a TypedByteArray body is copied into the result. Any other body type, or an exception
     * while reading, yields a result with status and reason only.
     */
    override fun parse(ssResponse: SsResponse<*>): Any {
        val response = ssResponse.raw()
        try {
            val typedInput = response.body
            if (typedInput is TypedByteArray) {
                val result = HttpResponseBuilder()
                result.code = response.status
                result.message = response.reason
                result.body = typedInput.bytes
                return result
            }
        } catch (e: Exception) {
            PiLog.e("IMHttpManager", e.toString())
        }
        // 无字节体或读取失败时只返回状态码和原因
        val result = HttpResponseBuilder()
        result.code = response.status
        result.message = response.reason
        return result
    }
}
