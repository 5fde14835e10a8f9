/*
 * Handles a tap on a member row by asking for confirmation, then transferring room ownership to
 * that member. The confirm button starts a coroutine in the activity's lifecycle scope that calls
 * the repository and closes the dialog once the call returns. On success it updates the two users'
 * entries in IM and finishes the activity; otherwise it shows a failure toast. Because the class
 * is a function type, an instance can be passed straight in as the adapter's click listener.
 */
package app.room.manage.transfer

import app.account.login.LoginService
import app.core.locator.PluginManager
import app.im.RoomService
import app.party.room.model.RoomMember
import app.ui.dialog2.StyleSelectionDialog
import app.ui.room.ToastUtils
import androidx.lifecycle.lifecycleScope
import com.bytedance.android.pi.R
import com.bytedance.android.pi.room.manage.ownership.TransferOwnershipActivity
import kotlinx.coroutines.launch

class TransferClickHandler(
    private val activity: TransferOwnershipActivity
) : (RoomMember) -> Unit {
    override fun invoke(member: RoomMember) {
        val builder = StyleSelectionDialog.Builder(activity).apply {
            setTitle(activity.getString(R.string.room_manage_msg_transfer_confirm, member.userInfo.nickname))
            setLeftText(activity.getString(R.string.common_cancel))
            setRightText(activity.getString(R.string.room_manage_btn_transfer))
            rightTextColor = R.color.P4
            leftListener = { _, _ ->
            }
            rightListener = { dialogFragment, _ ->
                activity.lifecycleScope.launch {
                    // Because this runs in lifecycleScope, destroying the activity cancels the
                    // request and every step after it.
                    val result = activity.transferViewModel().roomRepository.transferOwnership(member.userInfo.uid)
                    // 请求结束关闭弹窗
                    dialogFragment.dismiss()
                    // A null result and any nonzero code both count as failure and lead to the
                    // toast branch.
                    if (result != null && result.baseResp.code == 0) {
                        // Asserted non-null: after a successful transfer the view model must still
                        // hold the current room, or this line throws.
                        val room = activity.transferViewModel().currentRoomInfo()!!
                        // 在 IM 中更新新房主的角色
                        PluginManager.getApi(RoomService::class.java).getRoomOwner().setUnreadCount(
                            room.imRoomId,
                            member.userInfo.uid,
                            4
                        )
                        // The first update gives the new owner value 4, which the adapter also
                        // treats as owner; the second update uses the value read here as the id
                        // and value 2.
                        val sessionId = PluginManager.getApi(LoginService::class.java).sessionTimeout
                        // 在 IM 中同步更新该用户的角色
                        PluginManager.getApi(RoomService::class.java).getRoomOwner().setUnreadCount(
                            room.imRoomId,
                            sessionId,
                            2
                        )
                        // Finishes only on success; on failure the screen stays open so another
                        // member can be chosen.
                        activity.finish()
                    } else {
                        // Because of the safe calls, a null result never matches 10209 and falls
                        // through to the generic message.
                        val resId = if (result?.baseResp?.code == 10209) {
                            // 10209：用户被封禁
                            R.string.room_manage_msg_transfer_failed_due2_user_banned
                        } else {
                            R.string.room_manage_msg_transfer_failed
                        }
                        ToastUtils.showResource(activity, resId)
                    }
                }

            }
        }
        // A new dialog is built on each tap, so each confirm acts on the member that was tapped.
        builder.build().show()
    }
}
