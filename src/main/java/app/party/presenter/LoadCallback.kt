package app.party.presenter

/**
 * 泛型加载回调接口，用于处理不同类型的数据加载
 */
interface LoadCallback<T> {
    /**
     * 数据回调
     * @param data 加载的数据
     */
    fun onData(data: T)

    /**
     * Unlike onData, data may be null here, and code and msg come with it.
     */
    fun onResult(code: Int, msg: String, data: T?)
}
