/*
 * Handles the confirm click of a tips dialog for one mike member. It launches a background request
 * whose kind depends on whether the member is in the RTC member list.
 */
package im.view.holder

import app.chat.data.GameUserTracker
import app.chat.data.RtcMemberList
import app.dialog.tips.TipsDialog
import app.im.event.kickOutRequest
import app.party.message.MikeMemberInfo
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

class MikeMemberClickTask(
    private val mikeMember: MikeMemberInfo,
    private val holder: MikeMemberHolder
) : TipsDialog.TipsListener() {
    override fun onTipsClick() {
        // Listed members get a kick-out request in the list's current room. Others are banned
        // using GameUserTracker's room id, with the user id passed as a string.
        if (RtcMemberList.containsMember(mikeMember.userId)) {
            val userId: Long = mikeMember.userId
            val currentRoomId: Long = RtcMemberList.currentRoomId
            // Ids are read before launching, so the request uses the values from the moment of the
            // click.
            GlobalScope.launch { kickOutRequest(userId, currentRoomId) }
        } else {
            val currentRoomId: Long = GameUserTracker.currentRoomId
            val userId: Long = mikeMember.userId
            GlobalScope.launch { banRtcMember(currentRoomId, userId.toString()) }
        }
    }
}
