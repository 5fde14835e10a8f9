package app.im.presenter

import com.bytedance.android.pi.im.model.UserInfo

/**
 * Callback that receives a non-null UserInfo once it is available.
 */
interface UserInfoCallback {
    fun onUserInfoReceived(info: UserInfo)
}
