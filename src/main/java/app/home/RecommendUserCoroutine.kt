/*
 * Fetches recommended users in the caller's coroutine context, then switches to the main thread so
 * updateRecommendUsers can change the fragment's session list adapter.
 */
package app.home

import home.net.HomeFriendRequest
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

suspend fun requestRecommendUser(
    fragment: HomeFragment,
    isSpecial: Boolean
) {
    val requestRecommendedUsers = HomeFriendRequest.getRecommendedUsers(2)
    // the adapter is updated on the main thread
    withContext(Dispatchers.Main) {
        updateRecommendUsers(fragment, requestRecommendedUsers, isSpecial)
    }
}
