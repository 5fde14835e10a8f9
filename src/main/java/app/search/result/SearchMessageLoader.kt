/*
 * Hands a message search for the key to the fragment and returns its matching results.
 */
package app.search.result

import com.bytedance.android.pi.im.model.SearchMessageResult

/**
 * 负责消息搜索。
 */
class SearchMessageLoader(
    private val fragment: SearchResultChildFragment,
    private val key: String,
) {
    suspend fun load(): List<SearchMessageResult> = fragment.loadSearchMessages(key)
}
