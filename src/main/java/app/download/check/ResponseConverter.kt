package app.download.check

import app.download.listener.Callback
import app.download.progress.GsonConverter
import app.network.request.BaseRequest
import app.network.request.PostRequest
import app.download.retry.ErrorInfo
import app.download.retry.Result
import app.util.Strings
import com.bytedance.android.pi.log.PiLog
import j.g.r0.e0.g_2
import net.jalvovia.client.w
import k.a.q.b
import java.lang.reflect.ParameterizedType

/**
 * Turns a raw string response into a Result holding data, error info and a success flag.
 */
class ResponseConverter<T>(private val request: BaseRequest<T>, private val callback: Callback<T>) :
    b {

    @Suppress("unchecked", "UNCHECKED_CAST")
    override fun OooO00o(o: Any?): Any? {
        val response = o as w<String?>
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
        val responseData = response.OooO0O0
        if (response.OooO00o()) {
            val converter = request.converter
            if (converter == null) {
                val type = callback.type
                val dataClass = type as? Class<*> ?: Any::class.java

                // Declaring w or g_2 as the type returns the raw response or body. Any other type
                // is parsed from the body string by Gson.
                data = when (dataClass.name) {
                    w::class.java.name -> response as T?
                    g_2::class.java.name -> response.OooO00o.OooO0o0 as T?
                    else -> GsonConverter.gson.fromJson<T>(responseData, type!!)
                }
            } else {
                data = converter.parse(response)
            }
        } else {
            // On failure data stays null, and the error keeps response.OooO00o.OooO0O0 and the raw
            // body.
            errInfo = ErrorInfo(response.OooO00o.OooO0O0, responseData)
        }

        // Log only when the response carries a log id header.
        if (request.ready) {
            val headers = response.OooO00o.OooO0Oo
            if (!headers.isEmpty()) {
                for (header in headers) {
                    // Header names are matched ignoring case, and only the first log id header is
                    // logged.
                    if (header.OooO00o.compareTo("x-tt-logid", ignoreCase = true) == 0) {
                        // Params win over post params, which are used only when params are null or
                        // empty.
                        val apiParams = request.params?.params
                        val selectedParams =
                            if (apiParams == null || apiParams.isEmpty()) request.postParams else request.params
                        // Only a PostRequest with neither params set gets its body text here.
                        // Every other case appends null.
                        val paramsText: String? =
                            if (selectedParams == null && request is PostRequest) request.body.toString() else null
                        val log = Strings.newBuilderWithText("url = ").append(request.url)
                            .append(", params = ").append(paramsText)
                            .append(", logid = ").append(header.OooO0O0)
                            .append(", body = ").append(responseData).toString()
                        PiLog.i(LOG_TAG, log)
                        break
                    }
                }
            }
        }
        // The success flag comes from the response itself, not from whether parsing produced data.
        return Result(data, errInfo, response.OooO00o())
    }

    companion object {
        const val LOG_TAG = "DataConverter"
    }
}
