package app.download.check

import app.callback.Callback2
import app.download.progress.GsonConverter
import app.network.request.BaseRequest
import app.network.request.PostRequest
import app.download.retry.ErrorInfo
import app.download.retry.Result
import app.hybrid.monitor.util.CommonUtils
import com.bytedance.android.pi.log.PiLog
import net.jalvovia.client.body.ResponseBody
import net.jalvovia.client.ApiResponse
import io.reactivex.functions.Function
import java.lang.reflect.ParameterizedType

/**
 * Turns a raw string response into a Result holding data, error info and a success flag.
 */
class ResponseConverter<T>(private val request: BaseRequest, private val callback: Callback2<T>) :
    Function<Any, Any> {

    @Suppress("unchecked", "UNCHECKED_CAST")
    override fun apply(o: Any): Any {
        val response = o as ApiResponse<String?>
        // The data type is resolved once from the callback's generic superclass and cached on it.
        // For object : Callback<List<X>>, the raw type List is kept.
        if (callback.type == null) {
            val clazz = callback::class.java
            val genericSuperclass = clazz.genericSuperclass
            if (genericSuperclass is ParameterizedType) {
                val type = genericSuperclass.actualTypeArguments[0]
                if (type is ParameterizedType) {
                    callback.type = type.rawType
                } else if (type is Class<*>) {
                    callback.type = type
                }
            }
        }
        var errInfo: ErrorInfo? = null
        var data: T? = null
        val responseData = response.body
        if (response.isSuccessful) {
            val converter = request.converter
            if (converter == null) {
                val type = callback.type
                val dataClass = type as? Class<*> ?: Any::class.java

                // Declaring ApiResponse or ResponseBody as the type returns the raw response or body. Any other type
                // is parsed from the body string by Gson.
                data = when (dataClass.name) {
                    ApiResponse::class.java.name -> response as T?
                    ResponseBody::class.java.name -> response.rawResponse.body as T?
                    else -> GsonConverter.fromJson<T>(responseData, type!!)
                }
            } else {
                data = converter.parse(response as ApiResponse<String>) as T?
            }
        } else {
            // On failure data stays null, and the error keeps response.rawResponse.code and the raw
            // body.
            errInfo = ErrorInfo(response.rawResponse.code, responseData.orEmpty())
        }

        // Log only when the response carries a log id header.
        if (request.ready) {
            val headers = response.rawResponse.headers
            if (!headers.isEmpty()) {
                for (header in headers) {
                    // Header names are matched ignoring case, and only the first log id header is
                    // logged.
                    if (header.name.compareTo("x-tt-logid", ignoreCase = true) == 0) {
                        // Params win over post params, which are used only when params are null or
                        // empty.
                        val apiParams = request.params?.params
                        val selectedParams =
                            if (apiParams == null || apiParams.isEmpty()) request.postParams else request.params
                        // Only a PostRequest with neither params set gets its body text here.
                        // Otherwise the selected params are appended, or null when there are none.
                        val paramsText: String? = selectedParams?.toString()
                            ?: if (request is PostRequest) request.body.toString() else null
                        val log = CommonUtils.newBuilderWithText("url = ").append(request.url)
                            .append(", params = ").append(paramsText)
                            .append(", logid = ").append(header.value)
                            .append(", body = ").append(responseData).toString()
                        PiLog.i(LOG_TAG, log)
                        break
                    }
                }
            }
        }
        // The success flag comes from the response itself, not from whether parsing produced data.
        return Result(data, errInfo, response.isSuccessful)
    }

    companion object {
        const val LOG_TAG = "DataConverter"
    }
}
