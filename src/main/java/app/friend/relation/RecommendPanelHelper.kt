/*
 * Fetches recommended users for a scene type, copies them into a list, and caches that list under
 * a key built from the scene type and the login session timeout.
 */
package app.friend.relation

import app.account.login.LoginService
import app.core.locator.PluginManager
import friendrelation.api.RelationService
import com.bytedance.android.pi.friendrelation.model.RecommendedUser
import com.bytedance.android.pi.log.PiLog

object RecommendPanelHelper {

    val recommendUserCache = RecommendPanelStore<ArrayList<RecommendedUser>>()

    suspend fun getFromNetwork(sceneType: Int): ArrayList<RecommendedUser> {
        var result: ArrayList<RecommendedUser>? = null
        try {
            val users = RelationService.getRecommendedUsers(sceneType)
            result = ArrayList<RecommendedUser>(users)
            // The cache is written only after a successful fetch, so a failure leaves any earlier
            // entry in place.
            recommendUserCache.saveValue(result, getCacheKey(sceneType))
        } catch (e: Exception) {
            PiLog.w("RecommendPanelHelper", "get recommend users failed, $e")
        }
        // When any exception occurs, it is logged and an empty list is returned.
        return result ?: arrayListOf()
    }

    fun getCacheKey(sceneType: Int): String {
        // For scene 4 with session timeout T, the key ends in "_4_T", so a different timeout value
        // reads and writes separate entries.
        return "key.sp.recommend_user_from_scene_" + sceneType + "_" +
                PluginManager.getApi(LoginService::class.java).sessionTimeout
    }
}
