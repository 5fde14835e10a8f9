package app.download.check

import app.callback.Callback2
import app.download.progress.GsonConverter
import app.download.progress.ResponseParser
import app.network.request.BaseRequest
import app.network.request.GetRequest
import app.network.request.PostRequest
import app.request.RequestTagManager
import com.bytedance.android.pi.network.request.NetworkException
import kotlinx.coroutines.suspendCancellableCoroutine
import net.jalvovia.client.ApiResponse
import kotlin.coroutines.resume
import kotlin.coroutines.resumeWithException
import app.rx.DisposableHolder
import com.bytedance.android.pi.network.base.ApiService
import com.bytedance.android.pi.network.base.SyncApiService
import net.jalvovia.client.intercept.Interceptor
import net.jalvovia.client.body.OutboundBody
import net.jalvovia.client.RxCallAdapterFactory
import net.jalvovia.client.Retrofit
import net.syvolio.NetworkInterceptors
import java.util.concurrent.ConcurrentHashMap

@Suppress("unused", "unused", "unused", "unused")
object ApiClient {

    val retrofit: Retrofit
    @JvmField
    val apiService: ApiService
    val syncApiService: SyncApiService

    /**
     * The client and both services are built once, on first access to ApiClient.
     */
    init {
        val interceptors = ArrayList<Interceptor>()
        interceptors.add(j.t.a.g.CommonParamsInterceptor.getInstance())

        retrofit = NetworkInterceptors.createSessionWithInterceptors(
            "https://api.app.example",
            interceptors,
            null,
            RxCallAdapterFactory(null, false)
        )
        apiService = retrofit.create(ApiService::class.java)
        syncApiService = retrofit.create(SyncApiService::class.java)
    }

    /**
     * Maps a caller's tag to its in-flight request so cancel can dispose it from any thread.
     */
    val activeRequests: MutableMap<Any, DisposableHolder> = ConcurrentHashMap(16)

    /**
     * Null or unknown tags are ignored. The entry is removed even if it was already disposed, and
     * onStart2 fires only when this call disposes it.
     */
    fun cancel(tag: Any?) {
        if (tag == null) return
        if (activeRequests.containsKey(tag)) {
            val holder = activeRequests[tag]
            if (holder != null && !holder.disposable.isDisposed) {
                holder.disposable.dispose()
                holder.callback?.onStart2()
            }
            activeRequests.remove(tag)
        }
    }

    /**
     * A GET request for url; the caller adds headers, params and a converter and executes it. T
     * names the type the caller's converter produces.
     */
    @Suppress("UNUSED_TYPE_PARAMETER")
    fun <T> get(url: String): BaseRequest {
        return GetRequest().setUrl(url)
    }

    /**
     * Builds a GET request with block (which sets at least url), sends it and returns the body
     * parsed by Gson as T. A failed request throws NetworkException with the error code.
     */
    suspend inline fun <reified T> get(block: GetRequest.() -> Unit): T {
        val request = GetRequest()
        request.block()
        return execute(request, T::class.java)
    }

    /**
     * Sends request and suspends until it answers: the body is parsed by Gson into clazz. Failures
     * (code and message from the transport) throw NetworkException; cancelling the coroutine
     * disposes the request.
     */
    suspend fun <T> execute(request: BaseRequest, clazz: Class<T>): T {
        return suspendCancellableCoroutine { continuation ->
            val tag = request.tag ?: Any()
            request.tag = tag
            request.setConverter(object : ResponseParser<T> {
                @Suppress("UNCHECKED_CAST")
                override fun parse(response: ApiResponse<String>): T {
                    // Asking for ApiResponse itself gives the raw response, as ResponseConverter does.
                    if (clazz == ApiResponse::class.java) return response as T
                    return GsonConverter.fromJsonChecked(response.body as String, clazz)
                }
            })
            continuation.invokeOnCancellation {
                RequestTagManager.activeRequests.remove(tag)?.disposable?.dispose()
            }
            request.execute(object : Callback2<T>() {
                override fun onSuccess(response: T) {
                    if (continuation.isActive) continuation.resume(response)
                }

                override fun onError(code: Int, msg: String?, throwable: Throwable?) {
                    if (continuation.isActive) {
                        continuation.resumeWithException(NetworkException(code, msg ?: "", throwable))
                    }
                }
            })
        }
    }

    fun wrapBody(body: OutboundBody): PostRequest {
        return PostRequest(body)
    }

    /**
     * A POST request sending body; the caller sets the url and executes it.
     */
    fun post(body: OutboundBody): PostRequest {
        return PostRequest(body)
    }
}
