/*
 * Writes the given remark into the user's remark field in place and returns that same object.
 */
package app.friend.relation

import com.bytedance.android.pi.friendrelation.model.UserInfo

class UserInfoRemarkSetter(private val remark: String) : (UserInfo)-> UserInfo {

    override fun invoke(it: UserInfo): UserInfo {
        it.remark = remark
        return it
    }
}
