/*
 * Creates an IM group named after the given user. On success it logs the creation and hands the
 * new IM room to the presenter's sharePartyToPi with fromServer set to true. On failure it stops
 * the top activity's loading indicator and shows a failure toast.
 */
package app.share.party.presenter

import android.view.View
import app.account.login.LoginService
import app.core.locator.PluginManager
import app.identity.api.RoomService
import app.slide.preview.ActivityStack
import app.ui.base.BaseActivity
import app.ui.room.ToastUtils
import com.bytedance.android.pi.R
import com.bytedance.android.pi.friendrelation.model.UserInfo
import com.bytedance.android.pi.room.model.CreateRoomLogData
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * create im group
 */
suspend fun PartySharePresenter.createGroupCoroutine(view: View, userInfo: UserInfo) {
    val context = view.context
    // The same title is passed to the log record below.
    val groupTitle = context.getString(R.string.share_create_im_group_name, userInfo.nickname)
    // A null recommendedUsers becomes an empty list, so the logged count is 0.
    val createRoomResult = PluginManager.safeGet(RoomService::class.java)
        .createRoom(view.context, groupTitle, 2, recommendedUsers.orEmpty(), 0, userInfo)
    // Only an errorCode of 0 counts as success.
    if (createRoomResult.errorCode == 0) {
        val roomInfoId = createRoomResult.roomId
        PluginManager.safeGet(RoomService::class.java)
            .logCreateRoom(
                CreateRoomLogData(
                    recommendedUsers?.size ?: 0,
                    0,
                    roomInfoId,
                    PluginManager.safeGet(LoginService::class.java).sessionTimeout,
                    2,
                    groupTitle,
                    false
                )
            )
        // Passes imRoomId, not roomId, with fromServer true, so the share takes the joinParty
        // path.
        sharePartyToPi(view, createRoomResult.imRoomId, 2, true)
    } else {
        // The cast skips stopLoading when the top activity is not a BaseActivity.
        withContext(Dispatchers.Main) { (ActivityStack.getTopActivity() as? BaseActivity)?.stopLoading() }
        ToastUtils.showResource(context, R.string.room_create_fail)
    }
}
