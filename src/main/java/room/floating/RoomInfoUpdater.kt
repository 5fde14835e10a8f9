/*
 * Keeps the floating room's icon and title in sync with cached user info when the room type is 1,
 * or with the session's room info flow otherwise, and hides the room when the data is invalid.
 * Both branches remember the last icon in room.tip, so the image is reloaded only when the icon
 * changes.
 */
package room.floating

import app.cache.disk.getFlow
import app.friend.relation.RelationManager
import app.hybrid.monitor.util.CommonUtils
import app.image.model.AvatarModel
import com.bumptech.glide.load.resource.bitmap.CircleCrop
import com.bytedance.android.pi.log.PiLog
import com.bytedance.android.pi.room.model.RoomInfo
import kotlinx.coroutines.flow.collectLatest

class RoomInfoUpdater(private val roomInfo: RoomInfo, private val room: FloatingRoom) {
    suspend fun run() {
        if (roomInfo.metaInfo.roomType == 1) {
            if (room.session.preemptTimestamp <= 0L) {
                room.hide()
            }

            // collectLatest cancels an unfinished block when a newer value arrives, so only the
            // latest user info reaches the views.
            RelationManager.userInfoCache.getFlow(room.session.preemptTimestamp, true, false, false).collectLatest { userInfo ->
                PiLog.i("Room@Pi", "FloatingRoom.roomInfoUpdater: userInfo.isValid = ${userInfo.value.isValid}, isBanned = ${userInfo.value.userStatus == 2}")

                // An invalid user, or one with userStatus 2, hides the room and skips the header
                // update.
                if (!userInfo.value.isValid || userInfo.value.userStatus == 2) {
                    room.hide()
                    return@collectLatest
                }
                userInfo.value.headIcon.also { headIcon ->
                    if (headIcon != room.tip) {
                        room.tip = headIcon

                        CommonUtils.getImageRequestManagerFromContext(room.binding.roomIcon.context)
                                .load(AvatarModel(room.tip))
                                .transform(CircleCrop())
                                .into(room.binding.roomIcon)
                    }
                    // A non-empty remark takes precedence over the nickname.
                    room.binding.titleText.text = userInfo.value.remark.ifEmpty { userInfo.value.nickname }
                }
            }
        } else {
            room.session.roomInfoFlow.collectLatest { roomInfo ->
                if (roomInfo.errorCode != 0) {
                    room.hide()
                } else {
                    // An empty icon becomes a fixed marker, so repeated empty icons compare equal
                    // to tip and are not reloaded.
                    roomInfo.metaInfo.roomIcon.ifEmpty { "[no-icon]" }.also { icon ->
                        if (icon != room.tip) {
                            room.tip = roomInfo.metaInfo.roomIcon.ifEmpty { "[no-icon]" }
                            CommonUtils.loadCircleImage(room.binding.roomIcon, room.tip)
                        }
                    }
                    room.binding.titleText.text = roomInfo.metaInfo.name
                }
            }
        }
    }
}
