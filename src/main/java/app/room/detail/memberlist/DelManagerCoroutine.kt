/*
 * Takes away a member's manager role through the room service. Only when that succeeds does it
 * update the IM side, set the member type to 2, redraw that row and toast the member's nickname. A
 * failure, including a null room info, leaves local state untouched and shows a failure toast.
 */
package app.room.detail.memberlist

import app.party.room.model.RoomMember
import app.party.room.payload.RoomService
import app.im.RoomService as ImRoomService
import app.core.locator.PluginManager
import app.room.data.RoomSessionManager
import app.ui.room.ToastUtils
import com.bytedance.android.pi.R

class DelManagerCoroutine(
    private val member: RoomMember,
    private val presenter: MemberListPresenter,
    private val position: Int
) {
    suspend fun run() {
        val session = RoomSessionManager.currentSession ?: return
        val uid = member.userInfo.uid
        val roomInfo = session.roomInfo
        val result = if (roomInfo == null) false else RoomService.delManager(roomInfo.metaInfo.roomId, uid)
        if (!result) {
            val context = presenter.fragment.requireContext()
            ToastUtils.showResource(context, R.string.room_detail_msg_del_manager_failed)
            return
        }
        RoomSessionManager.currentRoomInfo?.let {
            // The IM side takes the member's role: role 3 = member type 2 (plain member).
            PluginManager.getApi(ImRoomService::class.java).getRoomOwner().setUnreadCount(it.imRoomId, member.userInfo.uid, 3)
        }
        // The shared model is changed in place before notifyItemChanged, so the adapter rebinds
        // this row with the new type.
        member.memberType = 2
        presenter.adapter?.notifyItemChanged(position)
        val toast = presenter.fragment.getString(R.string.room_detail_msg_del_manager_success, member.userInfo.nickname)
        val context2 = presenter.fragment.requireContext()
        ToastUtils.showShort(context2, toast)
    }
}
