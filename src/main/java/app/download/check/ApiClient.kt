package app.download.check

import app.network.request.PostRequest
import app.rx.DisposableHolder
import com.bytedance.android.pi.network.base.ApiService
import com.bytedance.android.pi.network.base.SyncApiService
import net.jalvovia.client.intercept.Interceptor
import net.jalvovia.client.body.OutboundBody
import j.g.r0.f0.a.g_2
import net.jalvovia.client.Retrofit
import net.syvolio.NetworkInterceptors
import java.util.concurrent.ConcurrentHashMap

@Suppress("unused", "unused", "unused", "unused")
object ApiClient {

    val retrofit: Retrofit
    val apiService: ApiService
    val syncApiService: SyncApiService

    /**
     * The client and both services are built once, on first access to ApiClient.
     */
    init {
        val interceptors = ArrayList<Interceptor>()
        interceptors.add(j.t.a.g.o.a())

        retrofit = NetworkInterceptors.createSessionWithInterceptors(
            "https://api.app.example",
            interceptors,
            null,
            g_2(null, false)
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

    fun wrapBody(body: OutboundBody): PostRequest {
        return PostRequest(body)
    }
}
