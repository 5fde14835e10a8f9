package j.g.w.bridge

import com.sdk.bridge.core.runtime.context.BridgeContext

interface Bridge {

    /**
     * Every argument may be null, so implementations must cope with absent params, callback or
     * scope.
     */
    fun call(
        params: JsonMap?,
        callback: ResultCallback?,
        scope: BridgeScope?,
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
