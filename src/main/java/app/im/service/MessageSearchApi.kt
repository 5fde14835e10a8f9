/*
 * Suspending search that returns the message results matching a text query.
 */
package app.im.service

import com.bytedance.android.pi.im.model.SearchMessageResult

interface MessageSearchApi {
    suspend fun searchMessages(query: String): List<SearchMessageResult>
}
