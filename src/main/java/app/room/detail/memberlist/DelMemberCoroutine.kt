/*
 * Removes a member from the room. On success it drops that member from the presenter's paging
 * data, resubmits the data and then refreshes the current room info.
 */
package app.room.detail.memberlist

import androidx.paging.filter
import app.party.room.model.RoomMember
import app.party.room.payload.RoomService
import app.room.data.RoomSessionManager
import app.ui.room.ToastUtils
import com.bytedance.android.pi.R

class DelMemberCoroutine(
    private val member: RoomMember,
    private val presenter: MemberListPresenter
) {
    suspend fun run() {
        val session = RoomSessionManager.currentSession ?: return
        val uid = member.userInfo.uid
        val roomInfo = session.roomInfo
        val result = if (roomInfo == null) false else RoomService.delMember(roomInfo.metaInfo.roomId, uid)
        if (!result) {
            val context = presenter.fragment.requireContext()
            ToastUtils.showResource(context, R.string.room_detail_msg_del_member_failed)
            return
        }
        // With no cached paging data the method returns here, so the room info refresh below is
        // skipped as well.
        val oldList = presenter.pagingData ?: return
        // The identity comparison removes only this exact object, even if another entry has equal
        // fields.
        val newList = oldList.filter { it !== member }
        presenter.pagingData = newList
        presenter.adapter?.submitData(newList)
        RoomSessionManager.refreshCurrentRoomInfo()
    }
}
