package app.party.presenter

/**
 * 泛型数据监听器接口，用于处理不同类型的数据刷新和加载更多
 */
interface PartyDataListener<in T> {
    /**
     * 数据刷新回调
     * @param data 刷新的数据
     * @param pagerName 页面名称
     */
    fun onRefresh(data: T, pagerName: String?)

    /**
     * 加载更多回调
     * @param data 加载的更多数据
     * @param pagerName 页面名称
     */
    fun onLoadMore(data: T, pagerName: String?)
}
