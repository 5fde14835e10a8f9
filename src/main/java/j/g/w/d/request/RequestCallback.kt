/*
 * Receives a request's events through onEvent and its failure through onError.
 */
package j.g.w.d.request

interface RequestCallback {
    fun onEvent(message: BridgeEvent.Message2)

    fun onError(throwable: Throwable)
}
