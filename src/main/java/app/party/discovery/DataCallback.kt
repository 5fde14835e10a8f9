/*
 * Two-outcome result callback; a failure carries a code, a message and an optional payload.
 */
package app.party.discovery

interface DataCallback<T> {
    /**
     * 成功回调
     */
    fun onSuccess(data: T)

    /**
     * 失败回调
     */
    fun onFailure(code: Int, message: String, data: T?)

}
