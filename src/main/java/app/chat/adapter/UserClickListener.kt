/*
 * Callback carrying the UserInfo of the clicked user.
 */
package app.chat.adapter

import com.bytedance.android.pi.im.model.UserInfo

interface UserClickListener {
    fun onUserClick(userInfo: UserInfo)
}
