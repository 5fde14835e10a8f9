/*
 * Receives user actions and status changes from a ChatFragment; ChatUserInfoListener passes
 * conversationShortId as the tag.
 */
package app.chatroom.fragment

import com.bytedance.android.pi.im.fragment.ChatFragment
import com.bytedance.android.pi.im.model.UserInfo

interface ChatUserActionHandler {
    fun onUserAction(fragment: ChatFragment, tag: Long, userInfo: UserInfo?)
    fun onStatusChanged(fragment: ChatFragment, tag: Long)
}
