/*
 * Fetches data for an IM room: the bulletin text from a room service, and online friends and
 * members through GET requests. The two list requests go through a helper that logs a
 * NetworkException and yields null. getNotice instead catches any exception and returns an empty
 * string. getShowNotice keeps the last seen bulletin and a status flag per room in ImRoomSpStore,
 * so its answer depends on what earlier calls stored.
 */
package app.im.service

import app.download.check.ApiParams
import app.hybrid.monitor.util.await
import app.im.event.ImRoomSpStore
import app.identity.api.RoomService
import app.core.locator.PluginManager
import app.network.request.GetRequest
import com.bytedance.android.pi.im.model.response.OnlineFriendListResponse
import com.bytedance.android.pi.im.model.response.RoomMemberResponse
import com.bytedance.android.pi.log.PiLog
import com.bytedance.android.pi.network.request.NetworkException

object ImRoomRequest {

    // Runs the request and logs a NetworkException, returning null on failure.
    private inline fun <T> coroutine(name: String, block: () -> T?): T? = try {
        block()
    } catch (e: NetworkException) {
        PiLog.e("PiImRoomService", "PiImRoomService.$name failed, code = ${e.code}", e)
        null
    }

    /**
     * Looks up the room-info map by the id as a string (room 42 uses key "42"); a missing map,
     * entry, metaInfo or bulletin each give "".
     */
    suspend fun getNotice(roomid : Long) : String {
        return try {
            (PluginManager.getApi(RoomService::class.java).loadRoomInfos(roomid) ?: emptyMap())[roomid.toString()]?.metaInfo?.bulletin ?: ""
        } catch (e: Exception) {
            PiLog.e("PiImRoomService", "getNotice error", e)
            ""
        }
    }

    suspend fun getOnlineFriendList(roomid : Long) = coroutine("getOnlineFriendList") {
        GetRequest()
            .setUrl("https://api.app.example/pi/api/room/get_room_online_friend_list")
            .setParams(ApiParams("room_id", roomid).add("limit", 15))
            .await<OnlineFriendListResponse>()
    }

    suspend fun getRoomMemberListByConId(roomid : Long) = coroutine("getRoomMemberInfoListByConId") {
        GetRequest()
            .setUrl("https://api.app.example/pi/api/room/get_room_member_list")
            .setParams(ApiParams("im_room_id", roomid).add("limit", 50))
            .await<RoomMemberResponse>()
    }

    /**
     * A failed fetch also returns "", which differs from any stored non-empty bulletin and so is
     * stored as a change.
     */
    suspend fun getShowNotice(roomId : Long): String {
        val spKey = "im_room_notice_$roomId"
        val oldNotice = ImRoomSpStore.getString(spKey, "")
        val showStatus = ImRoomSpStore.getInt("im_room_notice_status_$roomId", 0)
        val newNotice = getNotice(roomId)
        // A changed bulletin is saved with status reset to 0 and is returned.
        if (newNotice != oldNotice) {
            ImRoomSpStore.putString(spKey, newNotice)
            ImRoomSpStore.putInt("im_room_notice_status_$roomId", 0)
            return newNotice
        }
        // For an unchanged bulletin, any non-zero status hides it by returning "".
        return if (showStatus == 0) newNotice else ""
    }
}
