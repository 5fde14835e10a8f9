/*
 * Like DataCallback, but the success data may be null. Only V appears in the method signatures.
 */
package app.party.discovery

interface ResultCallback<P, V> {
    /**
     * 成功回调
     */
    fun onSuccess(data: V?)

    /**
     * 失败回调
     */
    fun onFailure(code: Int, message: String, data: V?)

}
