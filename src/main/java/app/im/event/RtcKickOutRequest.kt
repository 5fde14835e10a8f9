/*
 * Takes a user off the stage in the current room. It returns silently when no room is current;
 * otherwise it sends the kick request with that room's id and then runs the local kick-out flow.
 */
package app.im.event

import app.chat.data.RtcMemberList
import app.core.locator.PluginManager
import app.identity.api.RoomService
import app.im.service.PiMikeService

suspend fun kickOutRequest(uid: Long, rtcRoomId: Long) {
    val roomService = PluginManager.getApi(RoomService::class.java)
    //房间信息
    val information = roomService.getCurrentRoom() ?: return
    //房间id
    val roomId = information.metaInfo.roomId

    //请下v
    val kickOutResponse = PiMikeService.kickOutUser(roomId, uid, rtcRoomId)

    IMLog.logInfo("RtcKickUtils", "不是最后一个大V被踢$kickOutResponse")

    //请下麦流程
    MikeEventUtils.onDaisKickOut(information,RtcMemberList.currentRoomId)
}
