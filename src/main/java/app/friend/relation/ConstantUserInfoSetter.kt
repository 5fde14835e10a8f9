/*
 * Ignores the incoming user and always returns the stored info instance.
 */
package app.friend.relation

import com.bytedance.android.pi.friendrelation.model.UserInfo

class ConstantUserInfoSetter(private val info: UserInfo) : (UserInfo)-> UserInfo {

    override fun invoke(it: UserInfo): UserInfo {
        return info
    }
}
