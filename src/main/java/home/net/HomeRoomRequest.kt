package home.net

import app.download.check.ApiClient
import app.download.check.ApiParams
import app.network.request.GetRequest
import com.bytedance.android.pi.log.PiLog
import com.bytedance.android.pi.main.home.model.RoomListInfo
import com.bytedance.android.pi.network.request.NetworkException
import com.bytedance.android.pi.room.model.RoomInfo

/**
 * Fetches room info for a batch of IM room ids with one GET request and returns a map keyed by
 * Long room id. Empty input, a caught NetworkException and a null response each yield an empty
 * map.
 */
object HomeRoomRequest {
    suspend fun getRoomInfo(imRoomIds: List<String>): Map<Long, RoomInfo> {
        val getRequest: GetRequest = GetRequest()
        getRequest.setUrl("https://api.app.example/pi/api/room/mget_room_info")
        // This check must come before the id string is built, because an empty builder would make
        // `substring(0, -1)` throw.
        if (imRoomIds.isEmpty()) {
            return emptyMap()
        }
        // Comma-separated room ids, trailing comma dropped
        val builder: StringBuilder = StringBuilder()
        for (id in imRoomIds) {
            builder.append(id)
            builder.append(",")
        }
        // For example, ["12", "34"] builds "12,34," and cutting the last character gives "12,34".
        val ids: String = builder.substring(0, builder.toString().length - 1)
        val params: ApiParams = ApiParams("im_room_ids", ids)
        params.add("is_front_page", true)
        getRequest.setParams(params)

        var data: RoomListInfo? = null
        val methodName: String = "getRoomInfo"

        try {
            // Only NetworkException is caught here; any other exception thrown by execute
            // propagates to the caller.
            data = ApiClient.execute(getRequest, RoomListInfo::class.java)
        } catch (e: NetworkException) {
            PiLog.e(
                "HomeRoomRequest", "HomeRoomRequest." + methodName + " failed, code = " + e, e
            )
        }

        if (data == null) {
            return emptyMap()
        } else {
            // A non-zero code is only logged at debug level, and roomInfos is still returned as
            // is.
            if (data.baseResp.code != 0) {
                PiLog.d("HomeRoomRequest", data.baseResp.code.toString() + data.baseResp.message)
            }
            return data.roomInfos
        }
    }
}
