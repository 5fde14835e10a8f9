/*
 * Loads the scene 5 recommended-user list as one single page, read from a cache key that includes
 * the login service's sessionTimeout. If a cached list exists, it is returned at once while a
 * network fetch runs in the background; otherwise the load waits for the network result. Any
 * exception becomes a LoadResult.Error.
 */
package app.room.detail.invite.friendlist

import androidx.paging.PagingSource
import androidx.paging.PagingState
import app.account.login.LoginService
import app.core.locator.PluginManager
import app.friend.relation.RecommendPanelHelper
import com.bytedance.android.pi.friendrelation.model.RecommendedUser
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

class FriendsPagingSource : PagingSource<Long, RecommendedUser>() {
    override fun getRefreshKey(state: PagingState<Long, RecommendedUser>): Long {
        // Every refresh restarts from key 0, since there is only one page.
        return 0L
    }

    override suspend fun load(params: LoadParams<Long>): LoadResult<Long, RecommendedUser> {
        return try {
            //有缓存时先把缓存吐出去，然后在背后拉取后台刷新缓存
            val key = "key.sp.recommend_user_from_scene_5_" +
                    PluginManager.getApi(LoginService::class.java).sessionTimeout
            val cached = RecommendPanelHelper.recommendUserCache.readValue<ArrayList<RecommendedUser>>(key)
            val models = if (cached == null) {
                RecommendPanelHelper.getFromNetwork(5)
            } else {
                GlobalScope.launch {
                    RecommendPanelHelper.getFromNetwork(5)
                }
                cached
            }
            // Null prev and next keys make this the only page, so paging never asks for more.
            LoadResult.Page(
                data = models, prevKey = null, nextKey = null
            )
        } catch (e: Exception) {
            LoadResult.Error(e)
        }
    }
}
