/*
 * Wraps the voice room's mic-seat HTTP endpoints as suspend functions on a stateless singleton.
 * Write calls put snake_case fields into a map or JSONObject, serialize them into a JSON body
 * through ApiClient.wrapBody, and then set the URL. Read calls fill a GetRequest with ApiParams
 * query pairs. Every request goes through executeFlow, which turns a NetworkException into null,
 * so callers get null on a transport failure. Some methods return the parsed response, some return
 * only its base response, and some reduce it to a Boolean success flag.
 */
package app.im.service

import app.net.model.Header2
import app.download.body.JsonRequestBody
import app.download.check.ApiClient
import app.download.check.ApiParams
import app.download.progress.GsonConverter
import app.network.request.BaseRequest
import app.network.request.GetRequest
import app.download.retry.CommonResp
import com.bytedance.android.pi.im.model.PartyMCInfoList
import com.bytedance.android.pi.im.model.response.ApplyRostrumListResponse
import com.bytedance.android.pi.im.model.response.RostrumPermResponse
import com.bytedance.android.pi.im.model.response.RtcRoomResponse
import com.bytedance.android.pi.im.model.response.SelfRealNameInfoResponse
import com.bytedance.android.pi.log.PiLog
import com.bytedance.android.pi.network.entity.BaseResp
import com.bytedance.android.pi.network.request.NetworkException
import org.json.JSONObject

object PiMikeService {

    /**
     * Log tag shared by executeFlow's failure log and getPartyMcInfo's debug log.
     */
    private const val TAG = "PiMikeService"

    // Awaits the request; a network failure is logged and turned into null
    private suspend inline fun <reified T> executeFlow(method: String, request: BaseRequest): T? {
        return try {
            // The reified T is passed to ApiClient.execute as the response class. Only
            // NetworkException is caught here, so any other exception reaches the caller.
            ApiClient.execute(request, T::class.java)
        } catch (e: NetworkException) {
            PiLog.e(TAG, "PiMikeService.$method failed, code = ${e.code}", e)
            null
        }
    }

    /**
     * 麦上开麦
     */
    suspend fun joinDais(roomId: Long): BaseResp? {
        val requestData = mutableMapOf<String, Any?>().apply {
            put("room_id", roomId)
        }
        // Returns only the baseResp, which is null when the request failed or the response carried
        // no baseResp.
        return executeFlow<CommonResp>(
            method = "joinDais",
            request = joinDaisFlow(GsonConverter.toJson(requestData))
        )?.baseResp
    }

    private fun joinDaisFlow(jsonBody: String) =
        ApiClient.wrapBody(JsonRequestBody(jsonBody)).also {
            it.url = "https://api.voiceroom.example/pi/api/im/join_rostrum"
        }

    /**
     * 麦申请上麦
     */
    suspend fun applyRostrumPerm(roomId: Long): Any? {
        // Unlike the other write calls, this body is a JSONObject passed straight to
        // JsonRequestBody rather than a Gson-serialized map.
        val requestData = JSONObject().apply {
            put("room_id", roomId)
        }
        // Returns the whole CommonResp, typed as Any?, so callers must cast it to read a result
        // code.
        return executeFlow<CommonResp>(
            method = "applyRostrumPerm",
            request = applyRostrumPermFlow(requestData)
        )
    }

    private fun applyRostrumPermFlow(jsonBody: JSONObject) =
        ApiClient.wrapBody(JsonRequestBody(jsonBody)).also {
            it.url = "https://api.voiceroom.example/pi/api/im/apply_rostrum"
        }

    /**
     * 麦同意上麦
     */
    suspend fun approveRostrum(roomId: Long, toUserId: Long) : CommonResp? {
        val requestData = mutableMapOf<String, Any?>().apply {
            put("room_id", roomId)
            put("to_user_id", toUserId)
        }
        // Returns the full CommonResp, so the caller decides what counts as success.
        return executeFlow<CommonResp>(
            method = "approveRostrum",
            request = approveRostrumFlow(GsonConverter.toJson(requestData))
        )
    }

    private fun approveRostrumFlow(jsonBody: String) =
        ApiClient.wrapBody(JsonRequestBody(jsonBody)).also {
            it.url = "https://api.voiceroom.example/pi/api/im/approve_rostrum"
        }

    /**
     * 麦更新rtc房间号
     */
    suspend fun bindRtcRoomId(roomId: Long, contentId: String?): Boolean {
        val requestData = mutableMapOf<String, Any?>().apply {
            put("room_id", roomId)
            put("content_id", contentId)
            put("content_type", 2151)// content type used when binding an RTC room
        }
        val flow = ApiClient.wrapBody(JsonRequestBody(GsonConverter.toJson(requestData))).also {
            it.url = "https://api.voiceroom.example/pi/api/room/bind_content"
            // The headers list is assigned rather than appended to, so after this the request
            // carries exactly this one header.
            val header = Header2("Agw-Js-Conv", "str")
            val headers = listOf(header)
            it.headers = headers
        }

        // Success only when baseResp.code equals 0. A null response, a missing baseResp or any
        // other code all yield false.
        return executeFlow<CommonResp>(
            method = "bindRtcId",
            request = flow
        )?.baseResp?.code == 0

    }

    /**
     * 查询申请连麦列表
     */
    suspend fun getApplyingRostrumList(roomId: Long, cursor: Long): ApplyRostrumListResponse? {
        return executeFlow<ApplyRostrumListResponse>(
            method = "getApplyingRostrumList",
            request = getApplyingRostrumListFlow(roomId, cursor)
        )
    }

    private fun getApplyingRostrumListFlow(roomId: Long, cursor: Long) =
        GetRequest().apply {
            // Page size is fixed at 50 per call.
            params = ApiParams(
                "room_id", roomId
            ).apply {
                add("limit", 50L)
                // A cursor of 0 or less is left out. For example, cursor = 0 sends only room_id
                // and limit=50, while cursor = 120 also sends cursor=120.
                if (cursor > 0) {
                    add("cursor", cursor)
                }
            }
            url = "https://api.voiceroom.example/pi/api/im/get_applying_rostrum_list"
        }

    /**
     * 获取rtc房间Token
     */
    suspend fun getRTCRoomToken(rtcRoomId: Long, rtcAppId: String): RtcRoomResponse? {
        return executeFlow<RtcRoomResponse>(
            method = "getRTCRoomToken",
            request = GetRequest().apply {
                url = "https://api.voiceroom.example/pi/api/room/get_rtc_room_token"
                // Sends rtc_room_id and rtc_app_id as query parameters. The RtcRoomResponse is
                // returned as parsed, or null on failure.
                params = ApiParams(
                    "rtc_room_id", rtcRoomId
                ).apply {
                    add("rtc_app_id", rtcAppId)
                }
            }
        )
    }

    suspend fun getPartyMcInfo(userIds: LongArray): PartyMCInfoList? {
        val flow = GetRequest().apply {
            url = "https://api.voiceroom.example/pi/api/user_auth/mget_party_mc_info"
            // The ids travel as one comma-joined query value, e.g. [11, 42] becomes "11,42"; an
            // empty array sends an empty string.
            params = ApiParams(
                "user_ids", userIds.joinToString(",")
            )
        }
        // Failures are logged under the name getSelectedPartyMcInfo.
        return executeFlow<PartyMCInfoList>(
            method = "getSelectedPartyMcInfo",
            request = flow
        )?.let { response ->
            val baseResp = response.baseResp
            // A nonzero code is only logged at debug level. The response is still returned, so
            // callers must check baseResp.code themselves.
            if (baseResp != null && baseResp.code != 0) {
                PiLog.d(TAG, "${response.baseResp?.code}${response.baseResp?.message}")
            }
            response
        }
    }

    /**
     * 麦权限获取（是否有权限申请上麦）
     */
    suspend fun getRostrumPerm(roomId: Long): RostrumPermResponse? {
        val params = ApiParams("room_id", roomId)
        return executeFlow<RostrumPermResponse>(
            method = "getRostrumPerm",
            request = GetRequest().apply {
                // this.params is used because the local val has the same name as the request's
                // property.
                this.params = params
                url = "https://api.voiceroom.example/pi/api/im/get_rostrum_perm"
            }
        )
    }

    /**
     * 获取本人实名信息
     */
    suspend fun getSelfRealNameInfo(): SelfRealNameInfoResponse? {
        // An empty ApiParams, so the request itself adds no query parameters.
        val batchRequest = ApiParams()
        return executeFlow<SelfRealNameInfoResponse>(
            method = "getSelfRealNameInfo",
            request = GetRequest().apply {
                params = batchRequest
                url = "https://api.voiceroom.example/pi/api/user_auth/get_self_real_name_info"
            }
        )
    }

    /**
     * 踢麦
     */
    suspend fun kickOutUser(roomId: Long, toUserId: Long, rtcRoomId: Long): Boolean {
        val requestData = mutableMapOf<String, Any?>().apply {
            put("room_id", roomId)
            put("to_user_id", toUserId)
            // -1L means there is no RTC room. For example, kickOutUser(7, 9, -1) sends only
            // room_id and to_user_id, while rtcRoomId = 33 also sends rtc_room_id=33.
            if (rtcRoomId != -1L) {
                put("rtc_room_id", rtcRoomId)
            }
        }
        // Uses the same success rule as bindRtcRoomId: true only when the base response code is 0.
        return executeFlow<CommonResp>(
            method = "kickOutUser",
            request = kickOutUserFlow(GsonConverter.toJson(requestData))
        )?.baseResp?.code == 0
    }

    private fun kickOutUserFlow(jsonBody: String) =
        ApiClient.wrapBody(JsonRequestBody(jsonBody)).also {
            it.url = "https://api.voiceroom.example/pi/api/im/kick_out_from_rostrum"
        }

    suspend fun rejectRostrum(roomId: Long, toUserId: Long) : CommonResp? {
        val requestData = mutableMapOf<String, Any?>().apply {
            put("room_id", roomId)
            put("to_user_id", toUserId)
        }
        // Like approveRostrum, returns the full CommonResp, or null when the network call failed.
        return executeFlow<CommonResp>(
            method = "rejectRostrum",
            request = ApiClient.wrapBody(JsonRequestBody(GsonConverter.toJson(requestData))).also {
                it.url = "https://api.voiceroom.example/pi/api/im/reject_rostrum"
            }
        )
    }
}
