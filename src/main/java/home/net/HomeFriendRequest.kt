/*
 * Wraps the friend-relation server calls as suspend functions: disliking a user, paging the friend
 * list, loading recommendations, and approving, applying for and deleting friendships. Each write
 * call puts its fields in a map, serializes it with GsonConverter into a JsonRequestBody, wraps
 * that with ApiClient.wrapBody and sets the URL. The private awaitRequest extension then runs
 * every request, so a NetworkException comes back as a logged null. Success means baseResp.code
 * equals 0. Only apply and delete write back to RelationManager.userInfoCache, and delete also
 * asks ProfileApi to reload user info.
 */
package home.net

import account.api.job.isNotEmpty
import app.core.locator.PluginManager
import app.download.body.JsonRequestBody
import app.download.check.ApiClient
import app.download.check.ApiParams
import app.download.progress.GsonConverter
import app.network.request.BaseRequest
import app.network.request.GetRequest
import app.download.retry.CommonResp
import app.friend.relation.RelationManager
import app.friend.relation.SetFriendshipOne
import app.friend.relation.SetFriendshipZero
import friendrelation.api.RelationService
import app.profile.impl.ProfileApi
import base.ext.copyRecommendedUserInfo
import com.bytedance.android.pi.log.PiLog
import com.bytedance.android.pi.main.home.model.HomeFriendInfo
import com.bytedance.android.pi.main.home.model.RecommendFriendInfo
import com.bytedance.android.pi.network.entity.BaseResp
import com.bytedance.android.pi.network.request.NetworkException

object HomeFriendRequest {
    suspend fun dislikeFriendRequest(dislikeUserId: Long): Boolean {
        // The JSON body is an empty object here; the disliked id is sent through postParams rather
        // than in the map.
        val body = JsonRequestBody(GsonConverter.toJson(mutableMapOf<String, Any>()))
        val request = ApiClient.wrapBody(body)
        request.url = "https://api.service.example/pi/api/user/dislike_user"
        request.postParams =
            ApiParams(
                "dislike_user_id",
                dislikeUserId
            )
        val response: CommonResp? =
            request.awaitRequest(
                "dislikeFriend",
                CommonResp::class.java
            )
        // A null response from a failed request and any nonzero code both yield false.
        if (response?.baseResp?.code == 0) {
            return true
        }

        return false
    }

    suspend fun getFriendInfo(
        sorter: Int,
        cursor: Int
    ): HomeFriendInfo? {
        var friendInfo: HomeFriendInfo? = null

        val request = GetRequest()
        request.url = "https://api.service.example/pi/api/user_relation/get_friend_list"
        request.ready = true
        val apiParams = ApiParams("need_user_info", true)
        apiParams.add("sorter", sorter)
        // The page size is fixed at 15; sorter and cursor come from the caller unchanged.
        apiParams.add("limit", 15)
        apiParams.add("cursor", cursor)
        request.setParams(apiParams)
        friendInfo = request.awaitRequest(
            "getFriendInfo",
            HomeFriendInfo::class.java,
        )

        // A null response also enters this branch, because the safe call turns the test into null
        // != 0. Example: a failed request logs "nullnull" and returns null, while code 0 skips the
        // log.
        if (friendInfo?.baseResp?.code != 0) {
            PiLog.d(
                "HomeFriendRequest",
                buildString {
                    append(friendInfo?.baseResp?.code)
                    append(friendInfo?.baseResp?.message)
                }
            )
        }

        // The result is returned whatever its code, so callers must check baseResp themselves.
        return friendInfo
    }

    suspend fun getRecommendedUsers(count: Int): List<RecommendFriendInfo>? {
        val result = mutableListOf<RecommendFriendInfo>()
        // Any exception from the service or the copy drops the partial list and returns null. An
        // empty result therefore means no recommendations, and null means failure.
        try {
            for (item in RelationService.getRecommendedUsers(count)) {
                val info = RecommendFriendInfo()
                info.copyRecommendedUserInfo(item)
                result.add(info)
            }
        } catch (e: Exception) {
            PiLog.e("HomeFriendRequest", "getRecommendedUsers failed", e)
            return null
        }

        return result
    }


    /**
     * Unlike apply and delete, approval does not touch the relation cache.
     */
    suspend fun approveFriendRequest(toUserId: Long): Boolean {
        val params = mutableMapOf<String, Any>()
        params["to_user_id"] = toUserId
        val body = GsonConverter.toJson(params)
        val requestBody = JsonRequestBody(body)
        val request = ApiClient.wrapBody(requestBody)
        request.url = "https://api.service.example/pi/api/user_relation/approve_friend"
        val response: CommonResp? =
            request.awaitRequest("approveFriend", CommonResp::class.java)
        if (response?.baseResp?.code == 0) {
            return true
        }

        return false
    }

    suspend fun applyFriendRequest(
        toUserId: Long,
        msg: String,
        logPb: String = ""
    ): BaseResp? {
        val params = mutableMapOf<String, Any>()
        params["to_user_id"] = toUserId
        params["message"] = msg
        // log_pb is added only when isNotEmpty holds for logPb.
        if (logPb.isNotEmpty()) {
            params["log_pb"] = logPb
        }
        val body = GsonConverter.toJson(params)
        val requestBody = JsonRequestBody(body)
        val request = ApiClient.wrapBody(requestBody)
        request.url = "https://api.service.example/pi/api/user_relation/apply_friend"
        val response =
            request.awaitRequest("applyFriend", CommonResp::class.java)
        // baseResp is returned on both paths, so null means only that the request failed or the
        // response had no baseResp. The cache is marked SetFriendshipOne only on code 0.
        return if (response?.baseResp?.code == 0) {
            PiLog.i("Relation@Pi", "onAppliedUser: uid = $toUserId")
            RelationManager.userInfoCache.update(toUserId, SetFriendshipOne)
            response.baseResp
        } else {
            response?.baseResp
        }
    }

    suspend fun deleteFriendRequest(deleteUserId: Long): Boolean {
        val params = mutableMapOf<String, Any>()
        params["to_user_id"] = deleteUserId
        val body = GsonConverter.toJson(params)
        val requestBody = JsonRequestBody(body)
        val request = ApiClient.wrapBody(requestBody)
        request.url = "https://api.service.example/pi/api/user_relation/delete_friend"
        val response: CommonResp? =
            request.awaitRequest("deleteFriend", CommonResp::class.java)
        if (response?.baseResp?.code == 0) {
            PiLog.i("Relation@Pi", "onFriendDeleted: uid = $deleteUserId")
            // The cache update comes before the profile reload, and both happen only after the
            // server confirmed the delete.
            RelationManager.userInfoCache.update(deleteUserId, SetFriendshipZero)
            val profileApi: ProfileApi = PluginManager.getApi(
                ProfileApi::class.java
            )
            profileApi.reloadUserInfo()
            return true
        }

        // On a network failure the logged response is null.
        PiLog.e("HomeFriendRequest", "deleteFriendRequest: res = $response")
        return false
    }

    // Sends the request; a network failure is logged and yields null
    private suspend inline fun <T> BaseRequest.awaitRequest(name: String, clazz: Class<T>): T? {
        return try {
            // Only NetworkException is caught, so any other exception reaches the caller.
            ApiClient.execute(this, clazz)
        } catch (e: NetworkException) {
            PiLog.e("HomeFriendRequest", "HomeFriendRequest.$name failed, code = ${e.code}", e)
            null
        }
    }
}
