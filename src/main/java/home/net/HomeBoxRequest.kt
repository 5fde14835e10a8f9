package home.net

import app.room.apply.info.ApplyRoomListInfo
import app.room.apply.info.GroupListInfo
import app.download.check.ApiClient
import app.download.check.ApiParams
import app.download.body.JsonRequestBody
import app.download.retry.CommonResp
import app.download.progress.GsonConverter
import app.network.request.GetRequest
import net.jalvovia.client.ApiResponse
import com.bytedance.android.pi.log.PiLog
import com.bytedance.android.pi.main.home.model.BoxInfo
import com.bytedance.android.pi.network.request.NetworkException

/**
 * Each call logs its failure and returns null or false instead of throwing, so callers treat null
 * or false as "request failed".
 */
object HomeBoxRequest {
  @Suppress("TooGenericExceptionCaught")
  suspend fun approveRoom(roomId: Long, userId: Long): CommonResp? {
    val raw = mutableMapOf<String, Any>()
    raw["room_id"] = roomId
    raw["to_user_id"] = userId
    var request = ApiClient.wrapBody(JsonRequestBody(GsonConverter.toJson(raw)))
    request.url = "https://api.service.example/pi/api/room/approve_room"
    return try {
      ApiClient.execute(request, CommonResp::class.java)
    } catch (e: NetworkException) {
      PiLog.e("HomeBoxRequest", "HomeBoxRequest.approveRoom failed, code = ${e.code}",
        e)
      // Null means the request failed; the server's baseResp code is not checked, so a non-null
      // result can still carry an error code.
      null
    }
  }

  @Suppress("TooGenericExceptionCaught")
  suspend fun deleteNotification(id: Long): Boolean {
    val raw = mutableMapOf<String, Any>()
    raw["id"] = id
    var request = ApiClient.wrapBody(JsonRequestBody(GsonConverter.toJson(raw)))
    request.url = "https://api.service.example/pi/api/notification/delete_notification"
    val deleteResp: CommonResp? = try {
      ApiClient.execute(request, CommonResp::class.java)
    } catch (e: NetworkException) {
      PiLog.e("HomeBoxRequest", "HomeBoxRequest.deleteNotification failed, code = ${e.code}",
        e)
      null
    }

    // True only when a response arrived, it has a baseResp, and that code is 0; a network failure
    // or a missing baseResp gives false.
    return deleteResp?.run { baseResp?.code == 0 } == true
  }

  suspend fun getBoxList(): BoxInfo? {
    try {
      var request: GetRequest = GetRequest()
      request.url = "https://api.service.example/pi/api/notification/get_box_list"
      return ApiClient.execute(request, BoxInfo::class.java)
    } catch (e: Exception) {
      PiLog.e("HomeBoxRequest", "HomeBoxRequest.getBoxList failed", e)

      return null
    }
  }

  suspend fun getGroupApplyList(id: Long): ApplyRoomListInfo? {
    try {
      var request: GetRequest = GetRequest()
      request.url = "https://api.service.example/pi/api/room/get_applying_room_list"
      val params = ApiParams("room_id", id)
      // Always asks for the first page only: at most 15 entries starting from cursor 0.
      params.add("limit", 15)
      params.add("cursor", 0)
      request.setParams(params)
      return ApiClient.execute(request, ApplyRoomListInfo::class.java)
    } catch (e: Exception) {
      PiLog.e("HomeBoxRequest", "HomeBoxRequest.groupApplyList failed", e)

      return null
    }
  }

  suspend fun getNotificationListInfo(params: ApiParams): ApiResponse<String>? {
    try {
      var request: GetRequest = GetRequest()
      request.url = "https://api.service.example/pi/api/notification/get_notification_list"
      request.postParams = params
      return ApiClient.execute(request, ApiResponse::class.java) as ApiResponse<String>?
    } catch (e: Exception) {
      PiLog.e("HomeBoxRequest", "HomeBoxRequest.getNotificationList failed", e)

      return null
    }
  }

  suspend fun getGroupList(params: ApiParams): GroupListInfo? {
    try {
      var request: GetRequest = GetRequest()
      request.url = "https://api.service.example/pi/api/notification/get_group_list"
      request.postParams = params
      return ApiClient.execute(request, GroupListInfo::class.java)
    } catch (e: Exception) {
      PiLog.e("HomeBoxRequest", "HomeBoxRequest.getGroupList failed", e)

      return null
    }
  }

  @Suppress("TooGenericExceptionCaught")
  suspend fun rejectRoom(roomId: Long, userId: Long): Boolean {
    val raw = mutableMapOf<String, Any>()
    raw["room_id"] = roomId
    raw["to_user_id"] = userId
    var request = ApiClient.wrapBody(JsonRequestBody(GsonConverter.toJson(raw)))
    request.url = "https://api.service.example/pi/api/room/reject_room"
    val rejectResp: CommonResp? = try {
      ApiClient.execute(request, CommonResp::class.java)
    } catch (e: NetworkException) {
      PiLog.e("HomeBoxRequest", "HomeBoxRequest.rejectRoom failed, code = ${e.code}",
        e)
      null
    }
    // Same rule as deleteNotification: false unless a response came back with baseResp code 0.
    return rejectResp?.run { baseResp?.code == 0 } == true
  }
}
