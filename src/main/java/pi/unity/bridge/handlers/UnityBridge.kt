/*
 * Sends the app's calls to Unity and keeps the handlers for Unity's calls to the app. callUnity
 * suspends its caller until a UnityCallback delivers the response, and it parks calls in
 * pendingCalls while ready is false. callUnityHard repeats callUnity while the code is outside
 * 200..299. The init block sets the callback timeout and registers the module when the object is
 * first used.
 */
package pi.unity.bridge.handlers

import android.os.SystemClock
import com.bytedance.android.pi.log.PiLog
import com.bytedance.pi.android.unity.bridge.BridgeResponse
import com.bytedance.pi.android.unity.bridge.UnityBridgeModule
import com.bytedance.unbridge.UNBridge
import kotlinx.coroutines.delay
import kotlinx.coroutines.suspendCancellableCoroutine
import org.json.JSONObject
import kotlin.coroutines.resume

object UnityBridge {

    private const val TAG = "Unity@Pi"

    /**
     * Volatile so that the unlocked check in callUnity sees a value set on another thread.
     */
    @Volatile
    var ready = false
    val handlers = mutableMapOf<String, suspend (String) -> BridgeResponse>()

    // Calls made before the bridge is ready are queued here
    var pendingCalls: MutableList<UnityCall>? = null

    init {
        PiLog.i(TAG, "UnityBridge.init: begin")
        UNBridge.setCallbackTimeout(15000L)
        UNBridge.registerModule(UnityBridgeModule())
        PiLog.i(TAG, "UnityBridge.init: done")
    }

    suspend fun callUnity(method: String, param: String): BridgeResponse {
        return suspendCancellableCoroutine {
            val callback = { res: BridgeResponse ->
                if (method == "switchScene") {
                    PiLog.i(TAG, "UnityBridge.callUnity: callback run, isCompleted = ${it.isCompleted}, isCancelled = ${it.isCancelled}, isActive = ${it.isActive}")
                }
                it.resume(res)
            }
            if (!ready) {
                // Checking ready again under the lock stops a call from being queued if ready
                // became true in the meantime.
                synchronized(this) {
                    if (!ready) {
                        if (pendingCalls == null) pendingCalls = mutableListOf()
                        pendingCalls?.add(UnityCall(method, param, callback))
                        // Returning here leaves the caller suspended, and it resumes only when the
                        // queued callback is run.
                        return@suspendCancellableCoroutine
                    }
                }
            }
            sendToUnity(method, param, callback)
        }
    }

    /**
     * 增加重试和等待时间。
     */
    suspend fun callUnityHard(method: String, param: String = "",
        timeoutBetweenRetries: Long = 1000, retries: Int = 4) : BridgeResponse {
        // With retries = 4, a failing method is called four times in total, with a delay between
        // calls; retries = 0 still makes one call.
        var tries = 0
        var res = callUnity(method, param)
        // retry
        while (res.code !in 200..299) {
            tries ++
            PiLog.e(TAG, "$TAG.callUnityHard: call $method failed, tried $tries/$retries, result = $res")
            if (tries >= retries) break
            delay(timeoutBetweenRetries)
            res = callUnity(method, param)
        }
        return res
    }

    /**
     * Wraps method and param in one JSON string under "data" and records the start time so
     * UnityCallback can report the elapsed time.
     */
    fun sendToUnity(method: String, param: String, callback: (BridgeResponse) -> Unit) {
        val data = JSONObject().apply {
            put("method", method)
            put("param", param)
        }
        val start = SystemClock.uptimeMillis()
        UNBridge.call("callUnity", mapOf("data" to data.toString()), UnityCallback(callback, start, method, param))
    }

    /**
     * The first handler for a method wins: a second registration is refused and returns false, and
     * the first handler stays in place.
     */
    fun registerHandler(method: String, handler: suspend (param: String) -> BridgeResponse): Boolean {
        synchronized(handlers) {
            if (handlers.containsKey(method)) return false
            handlers[method] = handler
            return true
        }
    }

    /**
     * A handler written as a class; Unity's parameter text may be absent.
     */
    fun interface MessageHandler {
        suspend fun invoke(msg: String?): BridgeResponse
    }

    /**
     * Same as the function-typed registerHandler, for a MessageHandler.
     */
    fun registerHandler(method: String, handler: MessageHandler): Boolean =
        registerHandler(method) { param: String -> handler.invoke(param) }
}
