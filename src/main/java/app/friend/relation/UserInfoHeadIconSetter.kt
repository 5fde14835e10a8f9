/*
 * Writes the given avatar URL into the user's headIcon in place and returns that same object.
 */
package app.friend.relation

import com.bytedance.android.pi.friendrelation.model.UserInfo

class UserInfoHeadIconSetter(private val avatarUrl: String) : (UserInfo)-> UserInfo {

    override fun invoke(it: UserInfo): UserInfo {
        it.headIcon = avatarUrl
        return it
    }
}
