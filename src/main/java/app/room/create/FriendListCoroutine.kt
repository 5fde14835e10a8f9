/*
 * Loads recommended users for the create-room fragment, stops loading, then fills the friend list
 * or shows a failure toast.
 */
package app.room.create

import android.view.View
import app.party.room.payload.RoomService
import app.ui.room.ToastUtils
import com.bytedance.android.pi.R

suspend fun CreateRoomFragment.friendListCoroutine() {
    val data = RoomService.getRecommendedUsers()
    stopLoading()
    // The title text shows both on a failed load and on an empty list.
    binding.titleText.visibility = if (data.isNullOrEmpty()) View.VISIBLE else View.GONE
    if (data != null) {
        // Replace the adapter's friends and drop any previous selection
        friendListAdapter.friends = data
        friendListAdapter.selectedUserIds.clear()
        friendListAdapter.notifyDataSetChanged()
    } else {
        ToastUtils.showResource(requireContext(), R.string.room_get_room_friend_fail)
    }
}
