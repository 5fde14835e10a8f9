/*
 * Extension on SingleQuickMikePresenter that fetches the IM room's member list and then switches
 * to the main thread to act on the result. If the first valid member is a friend, it flips the
 * mike mute state. A non-friend or a missing valid member shows a toast saying the room needs a
 * friend.
 */
package app.im.presenter

import app.im.service.ImRoomRequest
import app.im.service.PiRtcService
import app.party.message.Defaults
import app.ui.room.ToastUtils
import com.bytedance.android.pi.R
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

suspend fun SingleQuickMikePresenter.openSingleRoomMikeCoroutine() {
    val response = ImRoomRequest.getRoomMemberListByConId(roomInfo.imRoomId)
    withContext(Dispatchers.Main) {
        if (response != null && response.baseResp?.code == 0) {
            // Only the first member whose id differs from Defaults.INVALID_ID is checked
            val user = response.userInfoList.firstOrNull { it.userInfo.userId != Defaults.INVALID_ID }
            if (user != null && user.isFriend()) {
                // Toggles the mute state rather than setting it, so two successful calls in a row
                // restore the original state.
                PiRtcService.setMuted(!PiRtcService.isMikeMuted)
            } else {
                ToastUtils.showResource(context, R.string.im_rtc_mike_single_room_should_be_friend)
            }
        } else {
            // Reached for a null response, a null baseResp, or any non-zero code.
            ToastUtils.showResource(context, R.string.im_rtc_apply_process_fail)
        }
    }
}
