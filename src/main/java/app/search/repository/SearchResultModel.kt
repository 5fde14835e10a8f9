/*
 * Declares paged vertical search: one call fetches the first page, the other continues from a
 * cursor, both reporting to a VerticalSearchListener.
 */
package app.search.repository

import app.party.discovery.VerticalSearchListener

interface SearchResultModel {

    fun loadMore(
        verticalType: Int, keyWord: String, cursor: Int, count: Int,
        listener: VerticalSearchListener
    )

    fun loadFirst(
        verticalType: Int, keyWord: String, count: Int,
        listener: VerticalSearchListener
    )
}
