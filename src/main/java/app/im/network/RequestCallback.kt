/*
 * Adapts a Callback2 result to HttpCallback, doing nothing when the callback is null.
 */
package app.im.network

import app.callback.Callback2
import app.im.request.http.HttpCallback
import app.im.request.http.HttpResponseBuilder

internal class RequestCallback(private val callback: HttpCallback?) : Callback2<HttpResponseBuilder>() {
    override fun onError(code: Int, message: String?, throwable: Throwable?) {
        // Errors pass an empty second argument, the code as a string and a fixed -1000.
        callback?.onFailure(RuntimeException(message), "", code.toString(), -1000)
    }

    override fun onSuccess(data: HttpResponseBuilder) {
        callback?.onSuccess(data)
    }
}
