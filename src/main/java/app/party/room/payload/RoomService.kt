/*
 * Turns the room backend's HTTP endpoints into suspend calls on one object that holds only
 * constants. Each method builds either a JSON body through ApiClient.wrapBody or a GetRequest with
 * URL or ApiParams parameters, runs ApiClient.execute with the expected response class, and
 * reduces the result to a plain value. Most calls catch NetworkException, log it through
 * logNetworkError, and then treat the missing response as a failure, returning null, false, -1, an
 * empty map or a RoomInfo carrying an error code. A nonzero baseResp.code marks a server-side
 * failure, though several methods still hand that response back. Room creation runs
 * generateAndPostHeadIcon, then createRoomToServer, then createRoom, and the manager calls all go
 * through opManager.
 */
package app.party.room.payload

import android.content.Context
import app.core.locator.PluginManager
import app.download.body.JsonRequestBody
import app.download.check.ApiClient
import app.download.check.ApiParams
import app.download.progress.GsonConverter
import app.network.request.GetRequest
import friendrelation.api.RelationService
import app.hybrid.monitor.util.CommonUtils
import app.im.avatar.ImGroupAvatarCreator
import room.model.RoomList
import app.party.room.model.EmptyResponse
import app.party.room.model.GetActivitiesRes
import app.party.room.model.GetRoomInfoResponse
import app.party.room.model.GetRoomMembersRes
import app.party.room.model.GetRoomUserInfoRes
import app.party.room.model.RoomMemberList
import app.party.room.model.RoomTemplateListResponse
import app.party.room.model.RoomUserInfo
import app.profile.impl.ProfileApi
import app.room.events2.InviteMembersJob
import com.bytedance.android.pi.friendrelation.model.RecommendedUser
import com.bytedance.android.pi.friendrelation.model.UserInfo
import com.bytedance.android.pi.log.PiLog
import com.bytedance.android.pi.network.entity.BasicResponse
import com.bytedance.android.pi.network.request.NetworkException
import com.bytedance.android.pi.room.model.CreateRoomData
import com.bytedance.android.pi.room.model.PlayNextEpisode
import com.bytedance.android.pi.room.model.RoomInfo
import com.bytedance.android.pi.room.model.RoomUserCount
import com.bytedance.android.pi.room.service.model.CreateRoomResponse
import com.bytedance.android.pi.room.service.model.GetRoomUserCountRes
import com.bytedance.android.pi.room.service.model.RoomInfoWrapper
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject
import java.net.URLEncoder

object RoomService {
    private const val TAG = "Room@Pi"
    /**
     * Every endpoint URL below is HOST followed by a path, and opManager appends a path given by
     * its caller in the same way.
     */
    private const val HOST = "https://api.service.example"

    /**
     * A plain GET with no parameters. A NetworkException is logged and becomes null, so null means
     * the request itself failed; a decoded response is returned whatever its code.
     */
    suspend fun getRoomTemplate(): RoomTemplateListResponse? {
        val url = "$HOST/pi/api/game/get_scenes"
        val getReq = GetRequest().apply {
            this.url = url
        }
        return try {
            ApiClient.execute(getReq, RoomTemplateListResponse::class.java)
        } catch (e: NetworkException) {
            logNetworkError(e, "getRoomTemplate", TAG)
            null
        }
    }

    /**
     * Builds the starting body for most POST calls, and callers add their own keys to the returned
     * object. For example, roomIdJson(42) followed by put("action_type", 3) gives
     * {"room_id":42,"action_type":3}.
     */
    @Throws(JSONException::class)
    fun roomIdJson(roomId: Long): JSONObject {
        val json = JSONObject()
        json.put("room_id", roomId)
        return json
    }

    /**
     * The body carries room_id, activity_id and episode_num. CommonUtils.putJsonValue adds the
     * last two, while room_id comes from roomIdJson.
     */
    suspend fun queryPlayNextEpisode(roomId: Long, activityId: Long, episodeNum: Int): PlayNextEpisode? {
        var resp: PlayNextEpisode? = null
        val json = roomIdJson(roomId)
        CommonUtils.putJsonValue(json, "activity_id", activityId)
        CommonUtils.putJsonValue(json, "episode_num", episodeNum)
        val req = ApiClient.wrapBody(JsonRequestBody(json))
        req.url = "$HOST/pi/api/room/play_next_episode"
        try {
            resp = ApiClient.execute(req, PlayNextEpisode::class.java)
        } catch (e: NetworkException) {
            logNetworkError(e, "getPlayNextEpisode", TAG)
        }
        // When no response arrived, a PlayNextEpisode built locally from the three inputs is
        // returned instead, so callers never get null. Its baseResp.code is still checked and
        // logged like a server reply.
        val ret = resp ?: PlayNextEpisode(roomId, activityId, episodeNum)
        if (ret.baseResp.code != 0) {
            PiLog.e(TAG, "RoomService.queryPlayNextEpisode failed, res = $ret")
        }
        return ret
    }

    /**
     * Sends all uids in one request as the to_user_ids array. The result is true only when a
     * response arrived with code 0: uids [1,2] with code 0 gives true, and a network failure gives
     * false.
     */
    suspend fun invite(roomId: Long, uids: LongArray): Boolean {
        var resp: BasicResponse? = null
        val json = roomIdJson(roomId)
        val ids = JSONArray()
        for (uid in uids) {
            ids.put(uid)
        }
        json.put("to_user_ids", ids)
        val req = ApiClient.wrapBody(JsonRequestBody(json.toString()))
        req.url = "$HOST/pi/api/room/invite_room"
        try {
            resp = ApiClient.execute(req, BasicResponse::class.java)
        } catch (e: NetworkException) {
            logNetworkError(e, "invite", TAG)
        }
        if (resp == null) return false
        if (resp.baseResp.code != 0) {
            PiLog.e("RoomService", "RoomService.invite by self failed, res = $resp")
            return false
        }
        return true
    }

    suspend fun leaveRoom(roomId: Long): Boolean {
        PiLog.i(TAG, "RoomService.leaveRoom: roomId = $roomId")
        var resp: EmptyResponse? = null

        // Passing -1 as imRoomId makes roomIdsJson leave im_room_id out, so the body holds only
        // room_id.
        val j = roomIdsJson(roomId, -1L)
        val r = ApiClient.wrapBody(JsonRequestBody(j.toString()))
        r.url = "$HOST/pi/api/room/leave_by_room_id"
        try {
            resp = ApiClient.execute(r, EmptyResponse::class.java)
        } catch (e: NetworkException) {
            logNetworkError(e, "leaveRoom", TAG)
        }
        if (resp == null) {
            return false
        }
        if (resp.baseResp.code != 0) {
            PiLog.e(TAG, "RoomService.leaveRoom failed, res = $resp")
            return false
        }
        PiLog.i(TAG, "RoomService.leaveRoom: res = $resp")
        return true
    }

    suspend fun enterRoom(roomId: Long, imRoomId: Long): RoomInfo {
        PiLog.i(TAG, "RoomService.enterRoom: roomId = $roomId, imId = $imRoomId")
        var resp: RoomInfoWrapper? = null

        val j = roomIdsJson(roomId, imRoomId)
        val r = ApiClient.wrapBody(JsonRequestBody(j.toString()))
        r.url = "$HOST/pi/api/room/entry_by_room_id"
        try {
            resp = ApiClient.execute(r, RoomInfoWrapper::class.java)
        } catch (e: NetworkException) {
            logNetworkError(e, "enterRoom", TAG)
        }
        // Never returns null; callers must check errorCode before using the room. With no response
        // it returns a fresh RoomInfo whose errorCode is -1. On a server error it returns one
        // carrying the server's code and message.
        if (resp == null) {
            val ret = RoomInfo()
            ret.errorCode = -1
            return ret
        } else if (resp.baseResp.code != 0) {
            PiLog.e(TAG, "RoomService.enterRoom failed, res = ${resp.baseResp}")
            val ret = RoomInfo()
            ret.errorCode = resp.baseResp.code
            ret.errorMessage = resp.baseResp.message
            return ret
        }
        PiLog.i(TAG, "RoomService.enterRoom: res = $resp")
        // avatarStatus arrives on the wrapper rather than on roomInfo, so it is copied across
        // before the inner RoomInfo is returned.
        resp.roomInfo.avatarStatus = resp.avatarStatus
        return resp.roomInfo
    }

    /**
     * Looks up the room through another user's id, with is_one_one carrying force1v1. The return
     * type is nullable, but every path returns a RoomInfo. On a server error only errorCode is
     * filled in, not errorMessage.
     */
    suspend fun enterRoomByUid(uid: Long, force1v1: Boolean): RoomInfo? {
        PiLog.i("RoomService", "enterRoomByUid() called with: uid = $uid, force1v1 = $force1v1")
        var resp: RoomInfoWrapper? = null
        val jsonObject = JSONObject()
        jsonObject.put("to_user_id", uid)
        jsonObject.put("is_one_one", force1v1)
        val req = ApiClient.wrapBody(JsonRequestBody(jsonObject.toString()))
        req.url = "$HOST/pi/api/room/entry_by_user_id"
        try {
            resp = ApiClient.execute(req, RoomInfoWrapper::class.java)
        } catch (e: NetworkException) {
            logNetworkError(e, "enterRoomByUid", TAG)
        }
        if (resp == null) {
            val ret = RoomInfo()
            ret.errorCode = -1
            return ret
        } else if (resp.baseResp.code != 0) {
            PiLog.e(TAG, "RoomService.enterRoomByUid failed, res = ${resp.baseResp}")
            val ret = RoomInfo()
            ret.errorCode = resp.baseResp.code
            return ret
        }
        PiLog.i(TAG, "RoomService.enterRoomByUid: res = $resp")
        resp.roomInfo.avatarStatus = resp.avatarStatus
        return resp.roomInfo
    }

    suspend fun getRoomInfo(roomIds: LongArray): Map<String, RoomInfo> {
        PiLog.i(TAG, "RoomService.getRoomInfo: roomIds = ${roomIds.contentToString()}")
        val url = "$HOST/pi/api/room/mget_room_info?room_ids=${roomIds.joinToString(",")}"
        val request = GetRequest()
        request.url = url
        // execute is called without a try here, so a NetworkException reaches the caller instead
        // of becoming an empty map.
        val response: GetRoomInfoResponse? = ApiClient.execute(request, GetRoomInfoResponse::class.java)

        if (response == null) {
            return emptyMap()
        }
        if (response.baseResp.code != 0) {
            PiLog.e(TAG, "RoomService.getRoomInfo failed, ret = $response")
            // On a server error, every requested id maps to one shared RoomInfo that holds the
            // code. For example, ids [3, 7] with code 5 give {"3": r, "7": r} where r.errorCode is
            // 5, so changing r through one key changes it for both.
            val roomInfos = mutableMapOf<String, RoomInfo>()
            val roomInfo = RoomInfo()
            roomInfo.errorCode = response.baseResp.code
            for (roomId in roomIds) {
                roomInfos[roomId.toString()] = roomInfo
            }
            return roomInfos
        }
        PiLog.i(TAG, "RoomService.getRoomInfo: ret = $response")
        return response.roomInfos
    }

    /**
     * Uses the same endpoint as getRoomInfo but is keyed by IM room ids. Both a missing response
     * and a server error give an empty map, so the result cannot tell a failure apart from no
     * rooms.
     */
    suspend fun getRoomInfoByImId(imRoomIds: LongArray): Map<String, RoomInfo> {
        val url = "$HOST/pi/api/room/mget_room_info?im_room_ids=${imRoomIds.joinToString(",")}"
        val request = GetRequest()
        request.url = url
        var response: GetRoomInfoResponse? = null
        try {
            response = ApiClient.execute(request, GetRoomInfoResponse::class.java)
        } catch (e: NetworkException) {
            logNetworkError(e, "getImRoomInfo", TAG)
        }

        if (response == null) {
            return emptyMap()
        }
        if (response.baseResp.code != 0) {
            PiLog.e(TAG, "RoomService.getImRoomInfo failed, res = ${response.baseResp.message}")
            return emptyMap()
        }
        return response.roomInfos
    }

    suspend fun getRoomMembers(roomId: Long, nextIndex: Int, nextUid: Long): RoomMemberList? {
        val sb = StringBuilder()
        sb.append(HOST)
        sb.append("/pi/api/room/get_room_member_list")
        sb.append("?room_id=").append(roomId)
        sb.append("&limit=").append(nextIndex)
        // nextIndex is sent as limit, and a nextUid of 0 leaves cursor out. For example, room 9,
        // nextIndex 20 and nextUid 0 give ?room_id=9&limit=20&need_user_info=true.
        if (nextUid != 0L) {
            sb.append("&cursor=").append(nextUid)
        }
        sb.append("&need_user_info=true")

        val url = sb.toString()

        var resp: GetRoomMembersRes? = null
        val getReq = GetRequest()
        getReq.url = url
        try {
            resp = ApiClient.execute(getReq, GetRoomMembersRes::class.java)
        } catch (e: NetworkException) {
            logNetworkError(e, "getRoomMembers", TAG)
        }

        if (resp == null) {
            return null
        }
        if (resp.baseResp.code != 0) {
            PiLog.e(TAG, "RoomService.getRoomMembers failed, res = $resp")
            return null
        }
        // Null means either kind of failure. A success is repacked into RoomMemberList with the
        // server's members, hasMore and cursor.
        return RoomMemberList(resp.members, resp.hasMore, resp.cursor)
    }

    /**
     * Parameters go through ApiParams built from a map rather than into the URL, and cursor is
     * added only when nextActivityId is nonzero. The response is returned without checking
     * baseResp.code, so null marks only a network failure.
     */
    suspend fun getActivitiesOfRoom(roomId: Long, nextIndex: Int, nextActivityId: Long): GetActivitiesRes? {
        var resp: GetActivitiesRes? = null
        val map = mutableMapOf<String, Any>()
        map["room_id"] = roomId
        map["limit"] = nextIndex
        if (nextActivityId != 0L) {
            map["cursor"] = nextActivityId
        }
        val url = "$HOST/pi/api/room/get_activity_list_by_room_id"

        val getReq = GetRequest()
        getReq.url = url
        getReq.params = ApiParams(map)
        try {
            resp = ApiClient.execute(getReq, GetActivitiesRes::class.java)
        } catch (e: NetworkException) {
            logNetworkError(e, "getActivitiesOfRoom", TAG)
        }
        return resp
    }

    /**
     * needIntroduce is sent as 1 or 0, and user ids as one comma-joined string, so [4,5] becomes
     * "4,5". Either kind of failure gives an empty map.
     */
    suspend fun getRoomUserInfo(roomId: Long, needIntroduce: Boolean, userIdsArray: LongArray): Map<Long, RoomUserInfo> {
        val url = "$HOST/pi/api/room/mget_room_user_info"
        val request = GetRequest().apply {
            this.url = url
        }
        val params = ApiParams()
        params.add("room_id", roomId)
        params.add("need_introduce", if (needIntroduce) 1 else 0)
        params.add("user_ids", userIdsArray.joinToString(","))

        request.params = params

        var response: GetRoomUserInfoRes? = null
        try {
            response = ApiClient.execute(request, GetRoomUserInfoRes::class.java)
        } catch (e: NetworkException) {
            logNetworkError(e, "getRoomUserInfo", TAG)
        }

        if (response == null) {
            return emptyMap()
        }

        if (response.baseResp.code != 0) {
            PiLog.e(TAG, "RoomService.getRoomUserInfo: failed, res = $response")
            return emptyMap()
        }
        return response.infos
    }

    /**
     * Works like getRoomUserInfo: room ids are comma-joined and the flag is sent as 1 or 0.
     */
    suspend fun getRoomUserCounts(roomIds: LongArray, onlyNeedOnlineUser: Boolean): Map<String, RoomUserCount> {
        val url = "$HOST/pi/api/room/mget_room_user_count"
        val request = GetRequest().apply {
            this.url = url
        }
        val params = ApiParams()
        params.add("room_ids", roomIds.joinToString(","))
        params.add("only_need_online_user", if (onlyNeedOnlineUser) 1 else 0)
        request.params = params

        var response: GetRoomUserCountRes? = null
        try {
            response = ApiClient.execute(request, GetRoomUserCountRes::class.java)
        } catch (e: NetworkException) {
            logNetworkError(e, "getRoomUserCounts", TAG)
        }
        if (response == null) {
            return emptyMap()
        }
        // A nonzero code is only logged, and roomUserCounts from that response is still returned.
        // An empty map is produced here only when no response arrived.
        if (response.baseResp.code != 0) {
            PiLog.e(TAG, "RoomService.getRoomUserCounts failed, res = $response")
        } else {
            PiLog.i(TAG, "RoomService.getRoomUserCounts: res = $response")
        }
        return response.roomUserCounts
    }

    /**
     * NetworkException is declared and propagates.
     */
    @Throws(NetworkException::class)
    suspend fun getRoomListByUserId(categories: IntArray, roomType: IntArray, uid: Long, limit: Int, cursor: Long, userScene: Int): RoomList {
        val sb = StringBuilder()
        sb.append(HOST)
        sb.append("/pi/api/room/get_room_list_by_user_id")
        sb.append("?categories=")
        sb.append(categories.joinToString(","))
        sb.append("&identities=")
        // The roomType values are sent under the identities key.
        sb.append(roomType.joinToString(","))
        sb.append("&limit=").append(limit)
        sb.append("&cursor=").append(cursor)
        // The uid parameter is left out both for 0 and for the signed-in user's own id, so those
        // two cases build the same URL.
        if (uid != 0L && uid != CommonUtils.currentUserId()) {
            sb.append("&uid=").append(uid)
        }
        sb.append("&user_scene=").append(userScene)
        val url = sb.toString()
        val r = GetRequest()
        r.url = url
        return ApiClient.execute(r, RoomList::class.java)
    }

    // 邀请某人进入房间，使用用户分享房间码。
    suspend fun invite(shareToken: String): BasicResponse? {
        var respObj: BasicResponse? = null
        val json = JSONObject()
        // The token is URL-encoded as UTF-8 before it goes into the JSON value, so "a b&c" becomes
        // "a+b%26c". This uses the same invite_room endpoint as the uid-based invite, but returns
        // the whole response even when the code is nonzero.
        val param = URLEncoder.encode(shareToken, "UTF-8")
        json.put("user_room_str", param)
        val req = ApiClient.wrapBody(JsonRequestBody(json.toString()))
        req.url = "$HOST/pi/api/room/invite_room"

        try {
            respObj = ApiClient.execute(req, BasicResponse::class.java)
        } catch (e: NetworkException) {
            logNetworkError(e, "invite", TAG)
        }

        if (respObj == null) return null
        if (respObj.baseResp.code != 0) {
            PiLog.e("RoomService", "RoomService.invite by share token failed, res = $respObj")
        }
        return respObj
    }

    /**
     * An id of -1 means that key is left out. (5, -1) gives {"room_id":5}, (-1, 8) gives
     * {"im_room_id":8}, and (-1, -1) gives an empty object.
     */
    @Throws(JSONException::class)
    fun roomIdsJson(roomId: Long, imRoomId: Long): JSONObject {
        val json = JSONObject()
        if (roomId != -1L) {
            json.put("room_id", roomId)
        }
        if (imRoomId != -1L) {
            json.put("im_room_id", imRoomId)
        }
        return json
    }

    /**
     * Returns null only when no response arrived. Otherwise the response comes back whatever its
     * code, and the request body is logged either way.
     */
    suspend fun roomAction(roomId: Long, actionType: Int, argsCb: JSONObject.() -> Unit): BasicResponse? {
        var respObj: BasicResponse? = null

        val j = roomIdJson(roomId)
        j.put("action_type", actionType)
        // argsCb runs after room_id and action_type are set, so it can add extra keys or overwrite
        // those two before the body is serialized.
        argsCb(j)
        val r = ApiClient.wrapBody(JsonRequestBody(j.toString()))
        r.url = "$HOST/pi/api/room/do_action"
        try {
            respObj = ApiClient.execute(r, BasicResponse::class.java)
        } catch (e: NetworkException) {
            logNetworkError(e, "", TAG)
        }
        if (respObj == null) return null
        if (respObj.baseResp.code != 0) {
            PiLog.e("Room@Pi", "RoomService.roomAction: failed, req = $j, res = $respObj")
        } else {
            PiLog.i("Room@Pi", "RoomService.roomAction: success, req = $j")
        }
        return respObj
    }

    /**
     * Returns true only for a response with code 0. contentType appears in the error log so
     * failures for different content kinds can be told apart.
     */
    @Throws(JSONException::class)
    suspend fun unbindContent(roomId: Long, contentType: Int, contentId: Long): Boolean {
        var resp: BasicResponse? = null
        val json = roomIdJson(roomId)
        json.put("content_type", contentType)
        json.put("content_id", contentId)
        val req = ApiClient.wrapBody(JsonRequestBody(json))
        req.url = "$HOST/pi/api/room/cancel_bind_content"
        try {
            resp = ApiClient.execute(req, BasicResponse::class.java)
        } catch (e: NetworkException) {
            logNetworkError(e, "unbindContent", TAG)
        }
        if (resp == null) return false
        if (resp.baseResp.code != 0) {
            PiLog.e(TAG, "RoomService.unbindContent@$contentType failed, res = $resp")
            return false
        }
        return true
    }

    /**
     * Always asks RelationService for 5 users. Any Exception, not only NetworkException, is logged
     * and turned into null.
     */
    suspend fun getRecommendedUsers(): List<RecommendedUser>? {
        try {
            return RelationService.getRecommendedUsers(5)
        } catch (e: Exception) {
            PiLog.e("RoomService", "getRecommendedUsers $e")
        }
        return null
    }

    /**
     * Builds the body shared by the manager and member operations. action is a path appended to
     * HOST, and opName only labels the logs. The result is null with no response, and otherwise
     * the response as it came, leaving the code check to callers.
     */
    suspend fun opManager(roomId: Long, userId: Long, opName: String, action: String): BasicResponse? {
        var respObj: BasicResponse? = null
        val json = JSONObject()
        json.put("room_id", roomId)
        json.put("to_user_id", userId)
        val req = ApiClient.wrapBody(JsonRequestBody(json.toString()))
        req.url = "$HOST$action"
        try {
            respObj = ApiClient.execute(req, BasicResponse::class.java)
        } catch (e: NetworkException) {
            logNetworkError(e, opName, TAG)
        }
        if (respObj == null) return respObj
        if (respObj.baseResp.code != 0) {
            PiLog.e(TAG, "RoomService.opManager@$opName failed, res = $respObj")
        }
        return respObj
    }

    /**
     * param is sent unchanged as the whole body, and oper only labels the log. Returns -1 when no
     * response arrived, or else the server's code, where 0 means success.
     */
    suspend fun modifyRoom(oper: String, param: JSONObject): Int {
        var resp: BasicResponse? = null
        val req = ApiClient.wrapBody(JsonRequestBody(param.toString()))
        req.url = "$HOST/pi/api/room/modify_room"
        try {
            resp = ApiClient.execute(req, BasicResponse::class.java)
        } catch (e: NetworkException) {
            logNetworkError(e, "modifyRoom@$oper", TAG)
        }
        if (resp == null) return -1
        val c = resp.baseResp.code
        if (c != 0) {
            PiLog.e(TAG, "RoomService.modifyRoom failed, res = $resp")
        }
        return c
    }

    /**
     * Has the same shape as leaveRoom but calls quit_by_room_id. Returns true only for a response
     * with code 0.
     */
    suspend fun exitRoom(roomId: Long): Boolean {
        PiLog.i(TAG, "RoomService.exitRoom: roomId = $roomId")
        var resp: EmptyResponse? = null
        val j = roomIdsJson(roomId, -1L)
        val r = ApiClient.wrapBody(JsonRequestBody(j.toString()))
        r.url = "$HOST/pi/api/room/quit_by_room_id"
        try {
            resp = ApiClient.execute(r, EmptyResponse::class.java)
        } catch (e: NetworkException) {
            logNetworkError(e, "exitRoom", TAG)
        }
        if (resp == null) {
            return false
        }
        if (resp.baseResp.code != 0) {
            PiLog.e(TAG, "RoomService.exitRoom failed, res = $resp")
            return false
        }
        PiLog.i(TAG, "RoomService.exitRoom: res = $resp")
        return true
    }

    /**
     * addManager, delManager and delMember differ only in the path and label they pass to
     * opManager. Each returns true only for a response with code 0.
     */
    suspend fun addManager(roomId: Long, uid: Long): Boolean {
        val resp = opManager(roomId, uid, "addManager", "/pi/api/room/add_manager")
        return (resp != null) && (resp.baseResp.code == 0)
    }

    suspend fun delManager(roomId: Long, uid: Long): Boolean {
        val resp = opManager(roomId, uid, "delManager", "/pi/api/room/cancel_manager")
        return (resp != null) && (resp.baseResp.code == 0)
    }

    suspend fun delMember(roomId: Long, uid: Long): Boolean {
        val resp = opManager(roomId, uid, "delMember", "/pi/api/room/delete_member")
        return (resp != null) && (resp.baseResp.code == 0)
    }

    /**
     * msg is sent as message next to room_id. Returns the raw server code, or -1 when no response
     * arrived.
     */
    suspend fun joinGroup(roomId: Long, msg: String): Int {
        var resp: BasicResponse? = null
        val j = roomIdJson(roomId)
        j.put("message", msg)
        val req = ApiClient.wrapBody(JsonRequestBody(j.toString()))
        req.url = "$HOST/pi/api/room/apply_room"
        try {
            resp = ApiClient.execute(req, BasicResponse::class.java)
        } catch (e: NetworkException) {
            logNetworkError(e, "joinGroup", TAG)
        }
        if (resp == null) return -1
        return resp.baseResp.code
    }

    suspend fun createRoom(data: CreateRoomData): CreateRoomResponse? {
        PiLog.i(TAG, "RoomService.createRoom: createRoomData = $data")
        var respObj: CreateRoomResponse? = null

        // For roomType 2, an InviteMembersJob with a null roomInfo is launched in GlobalScope
        // before the create request goes out. It is not awaited, and it is launched whether or not
        // creation later succeeds.
        if (data.roomType == 2){
            GlobalScope.launch {
                InviteMembersJob(roomInfo = null, page = "room_create", uids = data.uids).execute()
            }
        }

        // The whole CreateRoomData is serialized by GsonConverter, so its fields and their
        // serialized names make up the request body.
        val params = GsonConverter.toJson(data)
        val req = ApiClient.wrapBody(JsonRequestBody(params))
        req.url = "$HOST/pi/api/room/create_room"
        try {
            respObj = ApiClient.execute(req, CreateRoomResponse::class.java)
        } catch (e: NetworkException) {
            logNetworkError(e, "createRoom", TAG)
        }
        // No code check happens here. A non-null response is returned as it came, and null means
        // the request failed.
        if (respObj != null) {
            PiLog.i(TAG, "RoomService.createRoom: res = $respObj")
        }
        return respObj
    }

    // 创建房间的辅助方法：先生成并上传房间头像，再创建房间。头像生成失败时返回 null。
    suspend fun createRoomToServer(ctx: Context, roomName: String, roomType: Int, invitees: List<RecommendedUser>?, presetRank: Int, userInfo: UserInfo?): CreateRoomResponse? {
        // 只有多人房间(roomType == 2)才把受邀者的头像拼进群头像。
        val headIcon = generateAndPostHeadIcon(ctx, if (roomType == 2) invitees else null, userInfo)
        // Returning early here means no create request is sent, so a null result can come from
        // either the avatar step or the network request.
        if (headIcon == null) {
            return null
        }

        // Invitee ids are collected for every room type, although only type 2 puts their icons
        // into the avatar. For example, roomType 1 with two invitees sends two uids and an avatar
        // built from the user's icon alone.
        val uids = mutableListOf<Long>()
        if (invitees != null) {
            for (u in invitees) {
                uids.add(u.userId)
            }
        }

        val reqData = CreateRoomData(
            roomName,
            headIcon = headIcon,
            roomType = roomType,
            uids = uids,
            presetRank = presetRank
        )
        return createRoom(reqData)
    }

    suspend fun generateAndPostHeadIcon(ctx: Context, invitees: List<RecommendedUser>?, user: UserInfo?): String? {
        val urls = mutableListOf<String?>()
        // When no user is passed, the profile is fetched through PluginManager with
        // fetchUserInfo(false). If that also yields null, the avatar is built from invitee icons
        // only.
        val u = user ?: PluginManager.safeGet(ProfileApi::class.java).fetchUserInfo(false)
        if (u != null) {
            // The user's icon goes first, then the invitee icons in list order. Null icon values
            // stay in the list.
            urls.add(u.headIcon)
        }
        if (invitees != null) {
            for (i in invitees) {
                urls.add(i.piHeadIconUrl)
            }
        }

        return try {
            // Any Exception from ImGroupAvatarCreator.createUri is logged and becomes null, which
            // makes createRoomToServer stop before creating the room.
            ImGroupAvatarCreator.createUri(
                ctx,
                urls,
                ImGroupAvatarCreator.AVATAR_WIDTH,
                ImGroupAvatarCreator.AVATAR_HEIGHT
            )
        } catch (e: Exception) {
            PiLog.e(TAG, "RoomService.generateAndPostHeadIcon fail", e)
            null
        }
    }

    /**
     * Writes one error line under the given tag with the api label and e.code. For example, api
     * "invite" logs "RoomService.invite failed, code = " followed by the code, together with the
     * exception.
     */
    private fun logNetworkError(e: NetworkException, api: String, tag: String) {
        PiLog.e(tag, "RoomService.$api failed, code = ${e.code}", e)
    }
}
