package app.dalnelio.request

import app.web.bridge.xbridge.network.callback.api.BridgeCallback
import app.web.bridge.xbridge.network.model.BridgeRequest
import app.web.bridge.xbridge.network.model.BridgeResponse2
import com.sdk.bridge.core.request.method.RequestMethod
import j.g.n.g.executor.ThreadPools
import j.g.w.bridge.BridgeScope
import j.g.w.bridge.JsonMap

/** The pages' x.request: the bridge SDK's request method, sent by the host network bridge. */
class HostRequestMethod : RequestMethod() {
    override fun send(request: BridgeRequest, header: JsonMap?, query: JsonMap?, method: String, body: Any?, bodyType: String?,
                      scope: BridgeScope, callback: BridgeCallback<BridgeResponse2>) {
        val task = NetworkRequestTask(BridgeContext(engine), header, request, query, scope, callback,
            BridgeContext.DalneLioMethod(method), body, bodyType)
        // a body the task can't read (a put body that isn't a map) fails the call, not the app
        ThreadPools.DEFAULT_EXECUTOR.execute {
            try {
                task.run()
            } catch (e: RuntimeException) {
                callback.onFailure(0, e.toString(), BridgeResponse2())
            }
        }
    }
}
