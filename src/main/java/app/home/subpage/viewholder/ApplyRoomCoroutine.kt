/*
 * Approves one user's application to a room: run() sends the approve request, then switches to the
 * main dispatcher, where ShowResult either marks the row approved or shows a toast.
 */
package app.home.subpage.viewholder

import app.download.retry.CommonResp
import app.room.apply.info.RoomUserItem
import app.ui.room.ToastUtils
import home.net.HomeBoxRequest
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class ApplyRoomCoroutine(private val roomId: Long, private val roomUser: RoomUserItem, private val holder: RoomApplyHolder) {

    suspend fun run() {
        val commonResp = HomeBoxRequest.approveRoom(roomId, roomUser.baseUserInfo!!.userID!!)

        withContext(Dispatchers.Main) {
            ShowResult(commonResp, holder).show()
        }
    }

    inner class ShowResult(private val result: CommonResp?, private val holder: RoomApplyHolder) {

        fun show() {
            // A null response or any nonzero code leads to the toast, which shows the server
            // message when there is one.
            if (result?.baseResp?.code == 0) {
                holder.showApproved()
            } else {
                ToastUtils.showShort(holder.itemView.context, result?.baseResp?.message ?: "请求失败")
            }
        }
    }
}
