/*
 * Sends IM messages and reads private room info over the network. Both requests run inside a
 * helper that logs a NetworkException and yields null, so callers see null instead of that
 * exception. sendMessage builds a parameter map with the sender from IMConfig, serializes it with
 * GsonConverter and posts it as a JSON body. sendMessageToRoom reuses it for one room and reduces
 * the response to whether its base code is 0.
 */
package app.im.service

import app.download.check.ApiClient
import app.download.check.ApiParams
import app.download.body.JsonRequestBody
import app.download.progress.GsonConverter
import app.hybrid.monitor.util.await
import app.im.config.IMConfig
import app.im.event.IMLog
import app.network.request.GetRequest
import com.bytedance.android.pi.im.model.response.GetPrivateRoomInfoResponse
import com.bytedance.android.pi.im.model.response.SendMessageResponse
import com.bytedance.android.pi.log.PiLog
import com.bytedance.android.pi.network.request.NetworkException
import com.bytedance.android.pi.room.model.RoomInfo

object MessageModelService {

    // Runs the request and logs a NetworkException, returning null on failure.
    private inline fun <T> coroutine(name: String, block: () -> T?): T? = try {
        block()
    } catch (e: NetworkException) {
        PiLog.e("PiMessageModelService", "PiMessageModelService.$name failed, code = ${e.code}", e)
        null
    }

    /**
     * The same roomId is sent as to_user_ids and used as the roomMap key. The result is null if
     * the request fails or the map has no such key.
     */
    suspend fun getImRoomInfo(roomId: Long): RoomInfo? {
        IMLog.logDebug("PiMessageModelService", "getImRoomInfo $roomId")
        return coroutine("getImRoomInfo") {
            GetRequest()
                .setUrl("/pi/api/room/mget_private_room_info")
                .setParams(ApiParams().add("to_user_ids",roomId))
                .await<GetPrivateRoomInfoResponse>()
        }?.roomMap?.get(roomId)
    }

    suspend fun sendMessage(
        receivers: List<Long>,
        msgType: Int,
        msgContent: String,
        ext: Map<String, String> = emptyMap()
    ) = coroutine("sendMessage") {
        val params = mutableMapOf<String, Any>()
        params["sender"] = IMConfig.myShortId
        params["receivers"] = receivers
        params["msg_type"] = msgType
        params["msg_content"] = msgContent
        // An empty ext map is left out of the body entirely rather than sent as an empty object.
        if (ext.isNotEmpty()) {
            params["ext"] = ext
        }

        val jsonString = GsonConverter.toJson(params)
        IMLog.logDebug("PiMessageModelService", "sendMessage $jsonString")

        ApiClient.wrapBody(JsonRequestBody(jsonString))
            .setUrl("https://api.app.example/pi/api/room/msend_im_msg")
            .await<SendMessageResponse>()
    }

    /**
     * Returns true when the base code is 0 and false for any other code. It returns null when the
     * request failed or baseResp is absent.
     */
    suspend fun sendMessageToRoom(
        info: RoomInfo,
        msgType: Int,
        msgContent: String,
        ext: Map<String, String>
    ) = sendMessage(arrayListOf(info.imRoomId), msgType, msgContent, ext)
        ?.baseResp?.let {
            it.code == 0
        }
}
