/*
 * Reads, lists and saves the current user's avatar through three HTTP endpoints. In every call, a
 * NetworkException or a nonzero base response code is logged and becomes null or false, so callers
 * get a value only on success. getAvatarInfo takes the uid from the current user info and uses it
 * both in the query and as the lookup key.
 */
package app.profile.avatar

import app.download.body.JsonRequestBody
import app.download.check.ApiClient
import app.download.progress.GsonConverter
import app.network.request.GetRequest
import app.profile.impl.ProfileApiImpl
import com.bytedance.android.pi.log.PiLog
import com.bytedance.android.pi.network.entity.BasicResponse
import com.bytedance.android.pi.network.request.NetworkException
import com.bytedance.android.pi.profile.api.model.AvatarInfo
import com.bytedance.android.pi.profile.api.model.AvatarOptions
import com.bytedance.android.pi.profile.api.model.GetAvatarInfoRes
import com.bytedance.android.pi.profile.api.model.SetAvatarReq

object AvatarService {

    private const val TAG = "Profile@Pi"

    suspend fun getAvatarInfo(): AvatarInfo? {
        // The uid is sent in the query, and its string form is the key used to pick the answer out
        // of infos.
        val myUid = ProfileApiImpl.getCurrentUserInfo().uid

        val res = try {
            ApiClient.execute(GetRequest().apply {
                url = "https://api.service.example/pi/api/game/mget_avatar/?user_ids=$myUid"
            }, GetAvatarInfoRes::class.java)
        } catch (e: NetworkException) {
            PiLog.e(TAG, "AvatarService.getAvatarInfo failed, code = ${e.code}", e)
            null
        }

        if (res == null) {
            return null
        }
        // A nonzero code means the server rejected the call even though the HTTP request
        // completed.
        if (res.baseResp.code != 0) {
            PiLog.e(TAG, "AvatarService.getAvatarInfo failed, baseResp = ${res.baseResp}")
            return null
        }

        // infos is keyed by uid text; if this user is missing, the miss is logged and null is
        // returned.
        return res.infos[myUid.toString()] ?: run {
            PiLog.e(TAG, "AvatarService.getAvatarInfo success but AvatarInfo not returned")
            null
        }
    }

    suspend fun getAvatarOptions(): AvatarOptions? {
        val res = try {
            ApiClient.execute(GetRequest().apply {
                url = "https://api.service.example/pi/api/game/get_avatar_materials/"
            }, AvatarOptions::class.java)
        } catch (e: NetworkException) {
            PiLog.e(TAG, "AvatarService.getAvatarOptions failed, code = ${e.code}", e)
            null
        }

        // The code is read through a safe call, so a response without baseResp fails this check
        // and is treated as an error.
        if (res != null && res.baseResp?.code == 0) {
            return res
        }

        // res is null when the exception path was taken, so the log then shows a null baseResp.
        PiLog.e(TAG, "AvatarService.getAvatarOptions failed, baseResp = ${res?.baseResp}")
        return null
    }

    suspend fun setAvatarInfo(avatarInfo: AvatarInfo): Boolean {
        // The avatar is wrapped in SetAvatarReq, serialized to JSON and sent as the body of the
        // request built by wrapBody.
        val req =
            ApiClient.wrapBody(JsonRequestBody(GsonConverter.toJson(SetAvatarReq(avatarInfo))))
                .apply {
                    url = "https://api.service.example/pi/api/game/set_avatar/"
                }

        val res = try {
            ApiClient.execute(req, BasicResponse::class.java)
        } catch (e: NetworkException) {
            PiLog.e(TAG, "AvatarService.setAvatarInfo failed, code = ${e.code}", e)
            null
        }

        // Any other case, including a thrown exception, logs the whole response and returns false.
        if (res != null && res.baseResp.code == 0) {
            return true
        }
        PiLog.e(TAG, "AvatarService.setAvatar failed, res = $res")
        return false
    }
}
