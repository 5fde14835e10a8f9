package sdk.callback

/**
 * 回调类
 */
interface StringCallback {
    /**
     * 成功回调
     *
     * @param result 成功结果
     */
    fun onSuccess(result: String?)

    /**
     * 失败回调
     *
     * @param e 失败原因
     */
    fun onFailure(e: String?)
}
