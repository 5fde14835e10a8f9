/*
 * Decides whether the local user may remove the first id in uids from the stage. It checks RTC
 * membership first, then compares the local member type against the target's looked-up info.
 */
package app.im.event

import app.chat.data.RtcMemberList
import app.core.locator.PluginManager
import app.identity.api.RoomService
import app.im.service.PiMikeService

/**
 * 判断是否能踢人
 */
object RtcKickPermission {

    /**
     * Only uids[0] is checked, and an empty array throws. Member type 4 allows any target; type 3
     * allows only a target whose info exists and whose status is not 2.
     */
    suspend fun hasPermission(
        uids: LongArray
    ): Boolean {
        //不在RTC房间
        if (!RtcMemberList.containsMember(uids[0])) {
            return false
        }
        val roomService = PluginManager.getApi(RoomService::class.java)
        val currentRoom = roomService.getCurrentRoom()
        val partyMcInfo = PiMikeService.getPartyMcInfo(uids)

        if (currentRoom != null) {
            //自己为房主
            if (currentRoom.myMemberType == 4) {
                return true
            }
            if (partyMcInfo != null){
                //自己为大V,且目标者为小v
                if (currentRoom.myMemberType == 3) {
                    val targetUserMcInfo = partyMcInfo.partyMCInfoMap[uids[0]]
                    if (targetUserMcInfo != null && targetUserMcInfo.status != 2) {
                        return true
                    }
                }
            }
        }

        return false
    }
}
