/*
 * Sets the user's friendship to 0, mutating and returning the same instance.
 */
package app.friend.relation

import com.bytedance.android.pi.friendrelation.model.UserInfo

object SetFriendshipZero : (UserInfo)-> UserInfo {

    override fun invoke(it: UserInfo): UserInfo {
        it.friendship = 0
        return it
    }
}
