/*
 * Holds the context of one bridge call: the original event, its call type and an optional
 * interceptor chain. Subclasses supply the activity, page name, URL and view, and createOriginInfo
 * packs them with a timestamp. reportError builds a BridgeCall from the original event, the error
 * type and this context, then sends it to the configured reporter only when error reporting is
 * enabled.
 */
package app.bridge.view

import android.app.Activity
import app.bridge2.BridgeGlobals
import app.bridge.error.BridgeError
import app.bridge.error.ErrorType
import app.bridge.event.BridgeCall
import app.bridge.event.BridgeEvent
import app.bridge.handler.BridgeCallResult
import app.bridge.info.BridgeInfo
import app.bridge.interceptor.InterceptorChain

/**
 * 跨多个BridgeView的上下文
 */
abstract class BridgeContext(originInfo: BridgeEvent, interceptorChain: InterceptorChain?) :
    BridgeHost {

    /**
     * 第一次发起时的原始Event
     */
    val originInfo = originInfo

    private val interceptorChain = interceptorChain

    val callType = originInfo.eventType.getCallType()

    /**
     * Read once, on first use, and cached for the lifetime of this context.
     */
    private val shouldReport by lazy {
        val bridgeConfig = BridgeGlobals.bridgeConfig
        if (bridgeConfig.reportBridgeHandlerError()) {
            return@lazy true
        } else {
            false
        }
    }

    open fun createBridgeNotFound(): BridgeCallResult {
        return BridgeCallResult.createErrorResult(BridgeError.BRIDGE_NOT_FOUND)
    }

    /**
     * @return true: the chain is empty or an interceptor intercepts; false: no chain or none intercepts
     */
    fun shouldIntercept(bridgeInfo: BridgeInfo): Boolean {
        // any() stops at the first interceptor that returns true, so the interceptors after it are
        // not run for this call.
        return interceptorChain?.interceptors?.let {
            it.isEmpty() || it.any { interceptor ->
                interceptor.intercept(bridgeInfo, this)
            }
        } ?: false
    }

    abstract fun deliverResult(result: BridgeCallResult)

    fun createOriginInfo(): BridgeCall.Context {
        // When getActivity returns null, the activity name is an empty string.
        return BridgeCall.Context(
            getActivity()?.javaClass?.name ?: "",
            getPageName(),
            getCurrentUrl(),
            System.currentTimeMillis()
        )
    }

    fun reportError(errorType: ErrorType) {
        if (!shouldReport) {
            return
        }
        val event =
            BridgeCall(originInfo, errorType, createOriginInfo(), null, this)
        // The live config flag is checked again, so a report is sent only when both the cached
        // value and the current value are true.
        BridgeGlobals.bridgeConfig.apply {
            if (reportBridgeHandlerError()) {
                getBridgeReporter().report(event)
            }
        }
    }

    abstract fun getActivity(): Activity?

    abstract fun getPageName(): String

    abstract fun getCurrentUrl(): String

    abstract fun getBridgeView(): BridgeView

}
