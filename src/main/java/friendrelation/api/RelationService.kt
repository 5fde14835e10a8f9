/*
 * Wraps the user-relation HTTP endpoints (blocking, block-status checks, block-list paging,
 * recommended users and home page data) as suspend calls on one shared ApiClient. Each method
 * builds a request, either a JSON body or a GET with query parameters, executes it, and reduces
 * the typed response to a simple value. Failures are handled differently per method. The home page
 * fetch logs a NetworkException and returns null. getBlockType and getRecommendedUsers throw their
 * own NetworkException. blockOp reports failure as false.
 */
package friendrelation.api

import android.annotation.SuppressLint
import app.download.body.JsonRequestBody
import app.download.check.ApiClient
import app.network.request.GetRequest
import com.bytedance.android.pi.friendrelation.model.GetRecommUsersRes
import com.bytedance.android.pi.friendrelation.model.RecommendedUser
import com.bytedance.android.pi.log.PiLog
import com.bytedance.android.pi.network.entity.BasicResponse
import com.bytedance.android.pi.network.request.NetworkException
import app.friend.home.model.HomePageResponse
import app.friend.home.model.IsBlockedResponse
import net.jalvovia.client.ApiResponse
import org.json.JSONObject

object RelationService {
    private const val TAG = "RelationService."
    private const val LOG_TAG = "Relation@Pi"

    /**
     * Success means a decoded response whose baseResp code is 0; a null response or a missing
     * baseResp gives false instead of an exception. path is appended directly to the host, so it
     * must begin with "/".
     */
    suspend fun blockOp(userId: Long, path: String): Boolean {
        val bodyJson = JSONObject().apply {
            put("to_user_id", userId)
        }
        val req =
            ApiClient.wrapBody(JsonRequestBody(bodyJson.toString()))
                .setUrl("https://api.app.example" + path)
        return ApiClient.execute(req, BasicResponse::class.java)?.baseResp?.code == 0
    }

    suspend fun doGetHomePageInfo(
        userId: Long,
        excludeActivity: Boolean
    ): HomePageResponse? {
        val params = mutableMapOf<String, Any>().apply {
            // Parameters are only added when they carry information, e.g. userId 0 and
            // excludeActivity false send an empty query rather than to_user_id=0 or
            // exclude_activity=false.
            if (userId != 0L) put("to_user_id", userId)
            if (excludeActivity) put("exclude_activity", true)
        }
        val req = GetRequest().setUrl("https://api.app.example/pi/api/user/get_home_page_data")
            .setParamsMap(params)
        val api = "getHomePageInfo"
        // Network failures are logged and reported as a missing result
        return try {
            ApiClient.execute(req, HomePageResponse::class.java)
        } catch (e: NetworkException) {
            PiLog.e(LOG_TAG, "${TAG}$api failed, code = ${e.code}", e)
            null
        }
    }

    @SuppressLint("SupportAnnotationUsage")
    internal suspend fun getBlockType(userId: Long): Int {
        val req =
            GetRequest()
                .setUrl("https://api.app.example/pi/api/user_relation/mcheck_block?to_user_ids=$userId")
        val res = ApiClient.execute(req, IsBlockedResponse::class.java)
        // The response keys its map by user id as a string, so the lookup uses userId.toString();
        // an absent entry becomes a NetworkException with code -1.
        return res.data.get(userId.toString())
            ?: throw NetworkException(-1, "res doesn't contain the required uid")
    }

    suspend fun getBlocklist(needUserInfo: Boolean, cursor: Long, limit: Int): String {
        val url = StringBuilder().apply {
            append("https://api.app.example")
            append("/pi/api/user_relation/get_blocking_list/")
            append("?need_user_info=").append(needUserInfo)
            // A cursor of -1 marks the first page and omits the parameter, e.g. needUserInfo true,
            // cursor -1, limit 20 gives ...get_blocking_list/?need_user_info=true&limit=20.
            if (cursor != -1L) append("&cursor=").append(cursor)
            append("&limit=").append(limit)
        }.toString()

        val req =
            GetRequest()
                .setUrl(url)
        val res = ApiClient.execute(req, ApiResponse::class.java)
        // The cast throws ClassCastException if data is not a String.
        return res.data as String
    }

    suspend fun getRecommendedUsers(scene: Int): List<RecommendedUser> {
        val req = GetRequest()
            .setUrl(
                "https://api.app.example/pi/api/user/recommend_friend_list?recommend_scenes=$scene"
            )
            .apply { ready = true }
        val res = ApiClient.execute(req, GetRecommUsersRes::class.java)
        // A non-zero server code is turned into a NetworkException with that code and message, so
        // callers only receive users from a successful response.
        if (res.baseResp.code != 0) throw NetworkException(res.baseResp.code, res.baseResp.message)
        return res.users
    }

    suspend fun getHomePageInfo(userId: Long, excludeActivity: Boolean): HomePageResponse? {
        PiLog.i(
            LOG_TAG,
            "${TAG}getHomePageInfo: uid = $userId, excludeActivityInfo = $excludeActivity"
        )
        // The result, including null after a failed fetch, is logged and then returned unchanged.
        return doGetHomePageInfo(userId, excludeActivity).also { res ->
            PiLog.i(LOG_TAG, "${TAG}getHomePageInfo: userInfo = ${res?.userInfo}")
        }
    }
}
