/*
 * Looks up user info for the banned user and for the manager, then switches to the main thread so
 * reportRtcBanUi can show the outcome.
 */
package app.im.presenter

import android.content.Context
import app.friend.relation.RelationManager
import com.bytedance.android.pi.room.model.RoomInfo
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

internal suspend fun reportRtcBanResult(
    uid: String,
    manager: String,
    presenter: GroupQuickMikePresenter,
    roomId: Long,
    context: Context,
    roomInfo: RoomInfo
) {
    // Both lookups run on the caller's dispatcher before the switch. Both uid and manager must
    // parse as Long.
    val banUser = RelationManager.getUserInfo(uid.toLong())
    val managerName =
        RelationManager.getUserInfo(manager.toLong())
    withContext(Dispatchers.Main) {
        reportRtcBanUi(
            uid,
            presenter,
            roomId,
            context,
            managerName,
            manager,
            roomInfo,
            banUser
        )
    }
}
