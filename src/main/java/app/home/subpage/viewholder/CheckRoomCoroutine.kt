/*
 * Rejects one user's room application: run() sends the reject request, which returns a Boolean,
 * then on the main dispatcher ShowCheckResult marks the row rejected on true or shows a fixed
 * failure toast on false.
 */
package app.home.subpage.viewholder

import app.room.apply.info.RoomUserItem
import app.ui.room.ToastUtils
import home.net.HomeBoxRequest
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class CheckRoomCoroutine(private val roomId: Long, private val roomUser: RoomUserItem, private val holder: RoomApplyHolder) {

    suspend fun run() {
        // Both !! throw if the user info or its ID is null.
        val checkResult = HomeBoxRequest.rejectRoom(roomId, roomUser.baseUserInfo!!.userID!!)

        withContext(Dispatchers.Main) {
            ShowCheckResult(checkResult, holder).show()
        }
    }

    inner class ShowCheckResult(private val result: Boolean, private val holder: RoomApplyHolder) {

        fun show() {
            if (result) {
                holder.showRejected()
                return
            }
            ToastUtils.showShort(holder.itemView.context, "请求失败")
        }
    }
}
