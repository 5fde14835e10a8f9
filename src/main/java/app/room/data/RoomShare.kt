package app.room.data

import android.graphics.Bitmap
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.lifecycleScope
import app.party.room.payload.RoomService
import app.room.partylist.RoomPartyListDialog
import app.share.panel.RoomShareScene
import app.share.panel.ShareRoomPanelAction
import app.share.panel.shareRoomPanelCoroutine
import app.share.panel.lastShareListener
import app.share.token.ShareTokenService
import app.share.token.ShareTokenService.ShareTokenPage
import com.bytedance.android.pi.party.bean.PartyDetails
import kotlin.jvm.internal.Ref
import kotlinx.coroutines.launch

/**
 * Shares the session's room from [activity]: a 1:1 room shows its party list, any other room the
 * share panel. (Kept apart from RoomManageManager, whose session work needs no share UI.)
 */
fun RoomManageManager.share(activity: FragmentActivity, shareScene: RoomShareScene) {
    val info = session.roomInfo ?: return
    activity.lifecycleScope.launch {
        val roomId = info.metaInfo.roomId
        // Detail shares of type-2 rooms skip the fetch. Elsewhere only the first 20 activities
        // are listed, and a failed or null response yields an empty list.
        val partyDetailList = if (info.metaInfo.roomType == 2 &&
            shareScene == RoomShareScene.ROOM_DETAIL
        ) {
            emptyList()
        } else {
            RoomService.getActivitiesOfRoom(
                roomId,
                20,
                0L,
            )?.takeIf { it.baseResp.code == 0 }?.activityInfos ?: emptyList()
        }.map { _activity ->
            PartyDetails(
                _activity.partyMeta,
                emptyList(),
                emptyList(),
                _activity.isBooked,
                _activity.participantCount,
                _activity.participantList ?: emptyList(),
            )
        }.toList()

        // Type-1 rooms show their party list instead of a share panel.
        if (info.metaInfo.roomType == 1) {
            RoomPartyListDialog(activity, partyDetailList)
                .show()
        } else {
            // A share panel that is already showing is not opened a second time.
            val sharePanel = lastShareListener
            if (sharePanel == null || !sharePanel.isShowing) {
                // The icon loads in its own coroutine while the token query runs, so the panel
                // action is given the reference rather than a bitmap and can read the icon
                // once loading has finished.
                Ref.ObjectRef<Bitmap?>().apply {
                    activity.lifecycleScope.launch {
                        // An empty icon URL becomes this placeholder, and the panel action below
                        // gets the same substitution, so both see the same value.
                        activity.shareRoomPanelCoroutine(
                            this@apply,
                            info.metaInfo.roomIcon.ifEmpty { "[no-icon]" }
                        )
                    }
                    ShareTokenService.queryShareToken(
                        ShareTokenPage.Room,
                        shareUid = roomId,
                        callback = ShareRoomPanelAction(
                            activity = activity,
                            scene = shareScene,
                            roomId = roomId,
                            roomType = info.metaInfo.roomType,
                            headIcon =
                            info.metaInfo.roomIcon.let { if (it.isEmpty()) "[no-icon]" else it },
                            imRoomId = info.imRoomId,
                            name = info.metaInfo.name,
                            desc = info.metaInfo.bulletin,
                            memberCount = info.userCount.members,
                            partyDetails = partyDetailList,
                            coverImage = this,
                        ),
                    )
                }
            }
        }
    }
}
