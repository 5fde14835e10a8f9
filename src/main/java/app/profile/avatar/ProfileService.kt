/*
 * Wraps profile and relation endpoints as suspend calls that return the parsed response, or null
 * when a NetworkException was caught and logged. Each toggle goes through setBooleanSetting, which
 * builds a one-key 1/0 map and passes it to setUserInfo. The toggle wrappers report true only when
 * baseResp.code is 0. getSettings and setRemark follow the same path: build the request, set its
 * URL, then execute it inside logNetworkError. On success, setRemark also updates the shared
 * RelationManager user-info cache.
 */
package app.profile.avatar

import app.download.body.JsonRequestBody
import app.download.check.ApiClient
import app.download.progress.GsonConverter
import app.friend.relation.RelationManager
import app.friend.relation.UserInfoRemarkSetter
import app.hybrid.monitor.util.CommonUtils
import app.network.request.BaseRequest
import app.network.request.GetRequest
import app.party.feed.SetRemarkReq
import com.bytedance.android.pi.log.PiLog
import com.bytedance.android.pi.network.entity.BasicResponse
import com.bytedance.android.pi.network.request.NetworkException
import com.bytedance.android.pi.profile.api.model.SettingsInfo
import com.bytedance.android.pi.profile.api.model.SettingsInfoWrapper
import org.json.JSONObject

object ProfileService {
    /**
     * The key is used both as the JSON field name and as the log tag in setUserInfo, so
     * enabled=true for "push_notify" sends {"push_notify":1}.
     */
    suspend fun setBooleanSetting(key: String, enabled: Boolean): BasicResponse? {
        return setUserInfo(key, JSONObject().apply { put(key, if (enabled) 1 else 0) })
    }

    suspend fun getSettings(): SettingsInfo? {
        val url = "https://api.service.example/pi/api/user/get_setting_info"
        val request: BaseRequest = GetRequest()
        request.setUrl(url)
        // Returns null if the request threw a NetworkException or if the wrapper holds no
        // settingsInfo.
        return logNetworkError("getSettings") {
            ApiClient.execute(request, SettingsInfoWrapper::class.java)
        }?.settingsInfo
    }

    /**
     * A null response, whether from a caught exception or an empty body, compares null to 0 and so
     * yields false.
     */
    suspend fun grantDouyinFriends(enabled: Boolean): Boolean {
        return setBooleanSetting("authorize_douyin_friendship", enabled)?.baseResp?.code == 0
    }

    suspend fun hideTakenActivities(enabled: Boolean): Boolean {
        return setBooleanSetting("disable_show_activity", enabled)?.baseResp?.code == 0
    }

    suspend fun setActivityStartPushEnabled(enabled: Boolean): Boolean {
        return setBooleanSetting("activity_begin_notify", enabled)?.baseResp?.code == 0
    }

    suspend fun setChatPushEnabled(enabled: Boolean): Boolean {
        return setBooleanSetting("message_notify", enabled)?.baseResp?.code == 0
    }

    suspend fun setAllPushEnabled(enabled: Boolean): Boolean {
        return setBooleanSetting("push_notify", enabled)?.baseResp?.code == 0
    }

    suspend fun setRemark(uid: Long, remark: String): BasicResponse? {
        val url = "https://api.service.example/pi/api/user_relation/set_remark_name"
        val req = GsonConverter.toJson(SetRemarkReq(uid, remark))
        val request = ApiClient.wrapBody(JsonRequestBody(req))
        request.setUrl(url)
        val r = logNetworkError("setRemark") {
            ApiClient.execute(request, BasicResponse::class.java)
        }
        // A null response also takes this branch, so the cache is only touched when the server
        // returned code 0.
        if (r?.baseResp?.code != 0) {
            PiLog.e("Profile@Pi", "ProfileService.setRemark: failed, res = $r")
        } else {
            RelationManager.userInfoCache.update(uid, UserInfoRemarkSetter(remark))
        }
        return r
    }

    suspend fun setUserInfo(key: String, req: JSONObject): BasicResponse? {
        PiLog.i("Profile@Pi", "ProfileService.setUserInfo() called with: key = $key, req = $req")
        // The map is nested as a string rather than an object, e.g.
        // {"attr_val_map":"{\"push_notify\":1}"}.
        val body = JSONObject().apply { put("attr_val_map", req.toString()) }
        val request = ApiClient.wrapBody(JsonRequestBody(body))
        val url = "https://api.service.example/pi/api/user/set_user_info"
        request.setUrl(url)
        val r = logNetworkError("setSetting@$key") {
            ApiClient.execute(request, BasicResponse::class.java)
        }
        if (r?.baseResp?.code != 0) {
            PiLog.e("Profile@Pi", "ProfileService.$key failed, res = ${r}}")
        } else {
            PiLog.i("Profile@Pi", "ProfileService.$key: res = $r")
        }
        return r
    }

    // Runs the request and logs a NetworkException instead of propagating it.
    private inline fun <T> logNetworkError(name: String, block: () -> T): T? {
        // Only NetworkException is caught; any other exception reaches the caller. Being inline
        // lets the block call suspend functions.
        return try {
            block()
        } catch (e: NetworkException) {
            PiLog.e("Profile@Pi", "ProfileService.$name failed, code = ${e.code}", e)
            null
        }
    }

    open class ProfileStub {
        val json = JSONObject()

        /**
         * This base version throws NullPointerException, so callers must use a subclass that
         * overrides it.
         */
        open suspend fun fetch(): BasicResponse? {
            throw NullPointerException()
        }
    }
}
