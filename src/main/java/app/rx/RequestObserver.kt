/*
 * Connects an RxJava stream of Result values to a Callback2. When a tag is given, it registers the
 * subscription in RequestTagManager.activeRequests so it can be looked up by that tag. Successful
 * results go to onSuccess and failed ones to onError. A thrown error becomes an integer code by
 * matching the exception's simple class name and the text before the first comma of its message
 * against a shared table, with class-based fallbacks. Both onError and onComplete end with
 * dispose(), which removes this observer's own tag entry and disposes the upstream.
 */
package app.rx

import android.text.TextUtils
import app.callback.Callback2
import app.cookie.error.HttpStatusException
import app.download.retry.Result
import app.error.ErrorHelpers
import app.net.concurrent.RequestIOException
import app.net.exception.NetworkChangedException
import io.reactivex.internal.util.EndConsumerHelper
import app.request.RequestTagManager
import com.melveren.org.chromium.net.impl.NetworkExceptionImpl
import io.reactivex.Observer
import io.reactivex.disposables.Disposable
import io.reactivex.internal.disposables.DisposableHelper
import java.io.EOFException
import java.io.IOException
import java.net.ProtocolException
import java.util.concurrent.atomic.AtomicReference
import javax.net.ssl.SSLException
import javax.net.ssl.SSLHandshakeException
import javax.net.ssl.SSLPeerUnverifiedException
import javax.net.ssl.SSLProtocolException

/**
 * 有内存泄漏的风险！，注意回收引用
 */
class RequestObserver<T>(private val callback: Callback2<T>?, private val tag: Any?) : Observer<Any>, Disposable {
    /**
     * Holds the upstream Disposable: it is set once in onSubscribe, and dispose() replaces it with
     * the DISPOSED marker that isDisposed() checks.
     */
    private val disposableRef = AtomicReference<Disposable?>()

    /**
     * The holder this observer registered under its tag, if any.
     */
    private var registeredHolder: DisposableHolder? = null

    /**
     * setOnce accepts only the first subscription and rejects a later one, so the tag registration
     * and the onSubscribe callback happen at most once.
     */
    override fun onSubscribe(d: Disposable) {
        if (EndConsumerHelper.setOnce(disposableRef, d, RequestObserver::class.java)) {
            if (null != tag) {
                val disposableHolder = DisposableHolder(d, callback)
                registeredHolder = disposableHolder
                // A newer request with the same tag overwrites any older entry here, which is why
                // dispose() compares by identity before removing.
                RequestTagManager.activeRequests[tag] = disposableHolder
            }
            callback?.onSubscribe()
        }
    }

    override fun onNext(t: Any) {
        // Upstream must emit Result objects, and the !! throws unless a success carries a non-null
        // value and a failure a non-null error; onNext itself never disposes.
        val parsedResponse = t as Result<T>
        callback?.apply {
            if (parsedResponse.success) {
                onSuccess(parsedResponse.value!!)
            } else {
                val info = parsedResponse.error!!
                onError(info.code, info.message, null)
            }
        }
    }

    override fun onError(e: Throwable) {
        // The table is filled lazily on the first error, while ErrorHelpers.codeByError is still
        // empty; keys are exception simple class names and values map message fragments to codes.
        if (ErrorHelpers.codeByError.isEmpty()) {
            // Most fragments start with a space, so they match only where a space precedes that
            // text in the message.
            ErrorHelpers.codeByError[HttpStatusException::class.java.simpleName] =
                    hashMapOf<String, Int>().apply {
                        put(" Bad Request", 101)
                        put(" Connection timed out", 102)
                        put(" Forbidden", 103)
                        put(" Gateway Time-out", 104)
                        put(" Internal Server Error", 105)
                        put(" Not Found", 106)
                        put(" Request Time-out", 107)
                        put(" Request-URI Too Large", 108)
                    }
            ErrorHelpers.codeByError[NetworkExceptionImpl::class.java.simpleName] =
                    hashMapOf<String, Int>().apply {
                        put("ERR_ABORTED", 301)
                        put("ERR_ADDRESS_UNREACHABLE", 302)
                        put("ERR_CERT_AUTHORITY_INVALID", 303)
                        put("ERR_CERT_COMMON_NAME_INVALID", 304)
                        put("ERR_CERT_DATE_INVALID", 305)
                        put("ERR_CONNECTION_ABORTED", 306)
                        put("ERR_CONNECTION_CLOSED", 307)
                        put("ERR_CONNECTION_REFUSED", 308)
                        put("ERR_CONNECTION_RESET", 309)
                        put("ERR_CONNECTION_TIMED_OUT", 310)
                        put("ERR_EMPTY_RESPONSE", 311)
                        put("ERR_HTTP2_PING_FAILED", 312)
                        put("ERR_INCOMPLETE_CHUNKED_ENCODING", 313)
                        put("ERR_INTERNET_DISCONNECTED", 314)
                        put("ERR_NAME_NOT_RESOLVED", 315)
                        put("ERR_NETWORK_ACCESS_DENIED", 316)
                        put("ERR_PROXY_CONNECTION_FAILED", 317)
                        put("ERR_SOCKET_NOT_CONNECTED", 318)
                        put("ERR_SSL_BAD_RECORD_MAC_ALERT", 319)
                        put("ERR_SSL_PROTOCOL_ERROR", 320)
                        put("ERR_TIMED_OUT", 321)
                        put("ERR_MELVEREN_APP_TIMED_OUT", 322)
                        put("ERR_MELVEREN_APP_UPLOAD_EXCEPTION", 323)
                        put("ERR_TUNNEL_CONNECTION_FAILED", 324)
                    }

            ErrorHelpers.codeByError[NetworkChangedException::class.java.simpleName] =
                    hashMapOf<String, Int>().apply {
                        put("ERR_NETWORK_CHANGED", 401)
                    }

            ErrorHelpers.codeByError[EOFException::class.java.simpleName] =
                    hashMapOf<String, Int>().apply {
                        put(" Unexpected end of ZLIB input stream", 501)
                    }
            ErrorHelpers.codeByError[IOException::class.java.simpleName] =
                    hashMapOf<String, Int>().apply {
                        put(" unexpected end of stream on Connection", 601)
                        put(" Unexpected request usage", 602)
                    }

            ErrorHelpers.codeByError[Exception::class.java.simpleName] =
                    hashMapOf<String, Int>().apply {
                        put("Cronet internal request fail", 701)
                    }

            ErrorHelpers.codeByError[ProtocolException::class.java.simpleName] =
                    hashMapOf<String, Int>().apply {
                        put(" Content received is less than Content-Length", 801)
                        put(" expected bytes but received", 802)
                        put(" unexpected end of stream", 803)
                    }

            ErrorHelpers.codeByError[SSLException::class.java.simpleName] =
                    hashMapOf<String, Int>().apply {
                        put(" Connection closed by peer", 901)
                        put(" Read error", 902)
                        put(" SSL handshake aborted", 903)
                    }
            ErrorHelpers.codeByError[SSLHandshakeException::class.java.simpleName] =
                    hashMapOf<String, Int>().apply {
                        put(" Connection closed by peer", 1001)
                        put(" Handshake failed", 1002)
                        put(" SSL handshake aborted", 1003)
                    }
            ErrorHelpers.codeByError[SSLPeerUnverifiedException::class.java.simpleName] =
                    hashMapOf<String, Int>().apply {
                        put(" Hostname not verified", 1101)
                    }

            ErrorHelpers.codeByError[SSLProtocolException::class.java.simpleName] =
                    hashMapOf<String, Int>().apply {
                        put(" Read error", 1201)
                    }
        }
        // -1 means no code was found, and it stays -1 when the message is null or empty.
        var code = -1
        val message = e.message
        if (!TextUtils.isEmpty(message)) {
            // 只取第一个逗号之前的部分来匹配
            val index = message!!.indexOf(',')
            val errCode = if (index > 0) message.substring(0, index) else message
            // Lookup uses the runtime class's simple name only, so a subclass gets no entries from
            // its parent; the prefix above on an HttpStatusException contains " Not Found" and
            // gives 106. If several fragments match, the map's iteration order decides which one
            // wins.
            ErrorHelpers.codeByError[e::class.java.simpleName]?.apply {
                code = entries.firstNotNullOfOrNull {
                    if (errCode.contains(it.key)) {
                        return@firstNotNullOfOrNull it.value
                    }
                    null
                } ?: -1
            }

            // Class fallbacks apply when no fragment matched; EOFException is tested before
            // IOException because it is a subclass and would otherwise get 699.
            if (code < 0) {
                when (e) {
                    is HttpStatusException -> code = 199
                    is EOFException -> code = 599
                    is IOException -> code = 699
                }
            }
        }

        var errorMsg = e.message
        // Whenever no code was found, the real message is replaced, so an unmatched message and a
        // null one both become "unknown exception".
        if (code == -1 || errorMsg == null) {
            errorMsg = "unknown exception"
        }
        // RequestIOException supplies its own statusCode and toString() text, but only while code
        // is still -1 after the table and the fallbacks.
        if (code == -1 && e is RequestIOException) {
            code = e.statusCode
            errorMsg = e.toString()
        }
        val errorInfo: Pair<Int, String?> = code to errorMsg
        // The callback gets the code, the message and the original throwable, and only then does
        // dispose() drop the tag entry and the upstream.
        callback?.onError(errorInfo.first, errorInfo.second, e)
        dispose()
    }

    /**
     * Completion notifies onComplete2 and then releases the tag entry and the upstream, as onError
     * does.
     */
    override fun onComplete() {
        callback?.onComplete2()
        dispose()
    }

    /**
     * Removes this observer's own tag entry first; calling again has no further effect on the upstream.
     */
    override fun dispose() {
        val holder = registeredHolder
        if (null != tag && null != holder) {
            // Only the entry this observer registered is removed.
            if (RequestTagManager.activeRequests[tag] === holder) {
                RequestTagManager.activeRequests.remove(tag)
            }
        }
        DisposableHelper.dispose(disposableRef)
    }

    /**
     * This returns true after dispose() even when it ran before any subscription, because the
     * marker is stored in either case.
     */
    override fun isDisposed(): Boolean = disposableRef.get() === DisposableHelper.DISPOSED

}
