/*
 * Runs one composite search request on the IO dispatcher, so a coroutine caller suspends instead
 * of blocking its thread.
 */
package app.search.result

import com.bytedance.android.pi.party.bean.search.CompositeSearchBean
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * 负责聚合请求加载。
 */
class CompositeSearchBeanLoader(
    private val fragment: SearchResultChildFragment,
    private val key: String,
    private val searchFrom: Int,
) {
    suspend fun load(): CompositeSearchBean? = withContext(Dispatchers.IO) {
        // A null result from the request is returned unchanged.
        CompositeSearchRequest(key, searchFrom).getCompositeSearch()
    }
}
