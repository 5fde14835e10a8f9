/*
 * A callback pair that receives the UserInfo on a follow click or an unfollow click.
 */
package im.view.holder

import com.bytedance.android.pi.friendrelation.model.UserInfo

/**
 * 用户信息监听
 */
interface UserInfoListener {
    fun onFollowClick(userInfo: UserInfo)
    fun onUnfollowClick(userInfo: UserInfo)
}
