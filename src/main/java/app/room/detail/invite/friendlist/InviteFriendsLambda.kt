/*
 * Invites the selected friends; on success it dismisses the fragment and, when hosted by
 * RoomDetailActivity, refreshes that room session, otherwise it shows a failure toast.
 */
package app.room.detail.invite.friendlist

import app.room.data.RoomSessionManager
import app.ui.room.ToastUtils
import com.bytedance.android.pi.R
import com.bytedance.android.pi.room.detail.RoomDetailActivity

internal suspend fun SelectFriendsFragment.inviteFriends() {
  val success = viewModel.inviteSelectedFriends()
  if (success) {
    dismiss()
    (activity as? RoomDetailActivity)?.let { activity ->
      RoomSessionManager.refreshRoomInfo(activity.roomSession())
    }
  } else {
    ToastUtils.showResource(requireContext(), R.string.room_detail_msg_invite_friends_failed)
  }
}
