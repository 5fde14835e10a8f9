/*
 * Provides the recommended-user list as LiveData on top of CacheableRepo, whose data backs
 * recommendedUsers and whose refresh runs fetchData.
 */
package app.profile.recommend

import androidx.lifecycle.LiveData
import app.profile.ui.CacheableRepo
import com.bytedance.android.pi.friendrelation.model.RecommendedUser
import com.bytedance.android.pi.log.PiLog
import friendrelation.api.RelationService

class RecommFriendsViewModel : CacheableRepo<List<RecommendedUser>>() {

    val recommendedUsers: LiveData<List<RecommendedUser>>
        get() = data

    /**
     * Starts loading the recommended users in the background; the result arrives through
     * recommendedUsers.
     */
    fun loadRecommendedUsers() {
        refresh()
    }

    /**
     * Users with an empty piUserName are dropped, and any exception is logged and turned into an
     * empty list instead of propagating.
     */
    override suspend fun fetchData(): List<RecommendedUser> = try {
        RelationService.getRecommendedUsers(scene = 1)
            .filter { it.piUserName.isNotEmpty() }
    } catch (e: Exception) {
        PiLog.e("Profile@Pi", "RecommFriendsViewModel.initData: load recommended friends failed", e)
        emptyList()
    }
}
