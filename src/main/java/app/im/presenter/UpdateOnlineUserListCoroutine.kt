/*
 * Fetches the room's online friends, then replaces the adapter's users, the subtitle count and the
 * notice state together on Main.
 */
package app.im.presenter

import com.bytedance.android.pi.R
import app.im.service.ImRoomRequest
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

// Loads the room's online friends, then refreshes the list and counter on the main thread.
suspend fun GroupChatPresenter.updateOnlineUserList() {
    // with(Dispatchers) only makes Main reachable unqualified; the fetch itself runs in the
    // caller's context.
    with(Dispatchers) {
        val onlineFriends = ImRoomRequest.getOnlineFriendList(roomInfo.metaInfo.roomId)
        withContext(Main) {
            // A null response, or a code that is missing or not 0, gives an empty list, so the
            // subtitle shows 0.
            val users = if (onlineFriends != null && onlineFriends.baseResp?.code == 0) {
                onlineFriends!!.userInfoList.map { it.userInfo }
            } else {
                emptyList()
            }
            noticeEnabled = users.isNotEmpty()
            // Clearing first makes this a full replacement rather than an append.
            adapter2.users.clear()
            adapter2.users.addAll(users)
            adapter2.notifyDataSetChanged()
            groupChatView.binding.textSubtitle.text = context.getString(R.string.im_group_chat_online_friends, users.size.toString())
            updateNoticeVisibility()
        }
    }
}
