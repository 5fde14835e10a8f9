/*
 * Declares the four discovery loads. Each one returns its result asynchronously through a
 * ResourceListener, not as a return value, and the two list calls take an optional category type
 * and request parameters.
 */
package j.g.a.g.q.c0.discoveryrepo

import app.download.check.ApiParams
import app.party.discovery.ResourceListener

interface DiscoveryRepository<T> {
    /**
     * 加载更多资源列表，然后将查询结果回调回来
     */
    fun loadMore(requirePartyCategoryType: String?, callback: ResourceListener<T>, apiParams: ApiParams?)

    /**
     * 刷新资源列表，然后将查询结果回调回来
     */
    fun refresh(requirePartyCategoryType: String?, callback: ResourceListener<T>, apiParams: ApiParams?)

    /**
     * 刷新主题资源列表，然后将查询结果回调回来
     */
    fun loadThemeResource(callback: ResourceListener<T>)

    /**
     * 拉取搜索框的推荐词，然后将查询结果回调回来
     */
    fun loadRecommendedWords(listener: ResourceListener<T>)

}
