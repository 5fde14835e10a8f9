// Stand-in for the result callback of the maker's xbridge network package (not served by any
// registry): how the host network bridge answers a page's request.
package app.web.bridge.xbridge.network.callback.api

interface BridgeCallback<T> {
    fun onSuccess(result: T, message: String)

    fun onFailure(code: Int, message: String, result: T)
}
