package app.room.detail.memberlist

import app.api.RoomApi
import app.party.room.model.RoomMember
import app.party.room.payload.RoomService
import app.core.locator.PluginManager
import app.room.data.RoomSessionManager
import app.ui.room.ToastUtils
import com.bytedance.android.pi.R

class AddManagerCoroutine(
    private val member: RoomMember,
    private val presenter: MemberListPresenter,
    private val position: Int
) {
    suspend fun run() {
        // Without a session this returns silently, with no toast.
        val session = RoomSessionManager.currentSession ?: return
        val uid = member.userInfo.uid
        val roomInfo = session.sessionCallbacks.session.getRoomInfo()
        // Missing room info counts as failure and shows the failure toast.
        val result = if (roomInfo == null) false else RoomService.addManager(roomInfo.metaInfo.roomId, uid)
        if (!result) {
            val context = presenter.fragment.requireContext()
            ToastUtils.showResource(context, R.string.room_detail_msg_add_manager_failed)
            return
        }
        // Local state changes only after the server call succeeds. memberType is set before
        // notifyItemChanged so the rebound row reads type 3.
        RoomSessionManager.getCurrentRoomInfo()?.let {
            PluginManager.getService(RoomApi::class.java).getRoomOwner().updateMemberType(it.imRoomId, member.userInfo.uid, 3)
        }
        member.memberType = 3
        presenter.adapter?.notifyItemChanged(position)
        val toast = presenter.fragment.getString(R.string.room_detail_msg_add_manager_success, member.userInfo.nickname)
        val context2 = presenter.fragment.requireContext()
        ToastUtils.showShort(context2, toast)
    }
}
