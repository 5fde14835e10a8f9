/*
 * Returns a suspend block that loads the apply list for one room. On the main thread it then
 * either fills the activity's adapter or shows the empty message.
 */
package app.home.notice.group

import home.net.HomeBoxRequest
import app.room.apply.info.ApplyRoomListInfo
import com.bytedance.android.pi.log.PiLog
import com.bytedance.android.pi.main.home.model.BaseInfo
import com.bytedance.android.pi.main.home.subpage.activity.RoomApplyActivity
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

fun requestRoomApplyInfo(roomId: Long, activity: RoomApplyActivity): suspend CoroutineScope.() -> Unit = {
    val info: ApplyRoomListInfo? = HomeBoxRequest.getGroupApplyList(roomId)
    PiLog.i("roomApplyActivity", "data: $info")
    withContext(Dispatchers.Main) {
        // The empty message appears when the response or its user list is null, or when baseResp
        // is missing or has a non-zero code.
        if (info?.roomUserInfo != null) {
            val baseResp = info.baseResp
            if (baseResp != null && baseResp.code == 0) {
                val infos: MutableList<BaseInfo> = ArrayList()
                // A successful but empty list still reaches setItems with an empty list instead of
                // showing the empty message.
                if (!info.roomUserInfo.isEmpty()) {
                    infos.addAll(info.roomUserInfo)
                }
                activity.roomApplyAdapter.setItems(infos)
            } else {
                activity.showEmptyMessage()
            }
        } else {
            activity.showEmptyMessage()
        }
    }
}
