package j.g.w.bridge

import com.sdk.bridge.core.runtime.context.BridgeContext

interface Bridge {

    /**
     * Runs the method with the call's params, answering through callback; scope is the container
     * kind the call came from.
     */
    fun call(
        params: JsonMap,
        callback: ResultCallback,
        scope: BridgeScope,
    )

    /**
     * Each level carries its lowercase string form in value.
     */
    enum class AccessLevel(val value: String) {

        PUBLIC("public"),
        PRIVATE("private"),
        PROTECT("protect"),
        SECURE("secure")
    }

    interface ResultCallback {

        fun onResult(result: Map<String, Any>)
    }

    interface EventCallback {

        fun onMessage(eventName: String, params: JsonMap?)
    }

    val name: String

    fun setListener(listener: BridgeContext?)

    fun release()
}
