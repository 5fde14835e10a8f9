/*
 * Declares the search-history contract: reading stored history, fetching hot words and saving a
 * keyword list, each tied to a ResultCallback typed by P and V.
 */
package app.search.repository

import app.party.discovery.ResultCallback

interface SearchHistoryModel<P, V> {

    /**
     * 加载本地搜索记录
     */
    fun loadHistory(listener: ResultCallback<P, V>)

    /**
     * 拉取热词list
     *
     */
    fun fetchHotKeys(listener: ResultCallback<P, V>)

    /**
     * 将搜索记录保存到本地存储
     *
     * @param keyWorks 历史记录集合
     */
    fun saveHistory(keyWorks: List<String>, listener: ResultCallback<P, V>)
}
