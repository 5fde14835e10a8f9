/*
 * Bridges Callback2 to a coroutine: success resumes the continuation with the data, and an error
 * resumes it with a NetworkException built from code, message (null becomes empty) and cause.
 */
package app.network.request

import com.bytedance.android.pi.network.request.NetworkException
import kotlinx.coroutines.CancellableContinuation
import kotlin.coroutines.resume
import kotlin.coroutines.resumeWithException

class CallbackAdapter(val continuation: CancellableContinuation<Any?>, cause: java.lang.RuntimeException ) : app.callback.Callback2<Any?>() {
    override fun onError(code: Int, message: String?, cause: Throwable?) {
        continuation.resumeWithException(NetworkException(code, message ?: "", cause))

    }

    override fun onSuccess(data: Any?) {
        continuation.resume(data)
    }
}
