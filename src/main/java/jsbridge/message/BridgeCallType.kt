package jsbridge.message

import app.bridge.event.BridgeCall

/**
 * How a bridge message reached the app. A JS call comes with a callback id and answers through
 * that callback later, so it is asynchronous.
 */
enum class BridgeCallType(private val callType: app.bridge.info.BridgeCallType) : BridgeCall.CallTypeProvider {
    JS_CALL(app.bridge.info.BridgeCallType.ASYNC);

    override fun getCallType(): app.bridge.info.BridgeCallType = callType
}
