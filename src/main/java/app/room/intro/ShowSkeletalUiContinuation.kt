/*
 * Loads user info for the enter-param uid and applies it only when it is valid and userStatus is
 * not 2.
 */
package app.room.intro

import app.friend.relation.RelationManager
import com.bytedance.android.pi.room.room.RoomPresenter

internal suspend fun RoomPresenter.showSkeletalUI() {
    val userInfo = RelationManager.getUserInfo(session.enterRoomParam.uid)
    if (userInfo.isValid && userInfo.userStatus != 2) {
        updateUserInfo(userInfo)
    }
}
