/*
 * Forwards received user info to the fragment's chatEventListener as a user action tagged with
 * conversationShortId; nothing happens when no listener is set.
 */
package app.chatroom.fragment

import app.im.presenter.UserInfoCallback
import com.bytedance.android.pi.im.fragment.ChatFragment
import com.bytedance.android.pi.im.model.UserInfo

class ChatUserInfoListener(private val fragment: ChatFragment) : UserInfoCallback {
    override fun onUserInfoReceived(userInfo: UserInfo) {
        fragment.chatEventListener?.onUserAction(fragment, fragment.conversationShortId, userInfo)
    }
}
