/*
 * Shows a ban outcome to the logged-in user. It picks one of three cases by comparing the user's
 * own id with the banned uid and with the manager's id.
 */
package app.im.presenter

import android.content.Context
import app.account.login.LoginService
import app.core.locator.PluginManager
import app.im.event.IMLog
import app.im.event.MikeEventUtils
import app.ui.room.ToastUtils
import com.bytedance.android.pi.R
import com.bytedance.android.pi.friendrelation.model.UserInfo
import com.bytedance.android.pi.room.model.RoomInfo
import com.ss.android.common.lib.AppLogNewUtils
import org.json.JSONObject

internal fun reportRtcBanUi(
    uid: String,
    presenter: GroupQuickMikePresenter,
    roomId: Long,
    context: Context,
    managerName: UserInfo?,
    manager: String,
    roomInfo: RoomInfo,
    banUser: UserInfo?
) {
    val mUid = PluginManager.getApi(LoginService::class.java).getSessionTimeout()
    // The banned user leaves the RTC room and is told who banned them, so managerName must be
    // non-null here.
    if (uid.toLong() == mUid) {
        presenter.leaveRoom(roomId)
        ToastUtils.showShort(
            context,
            context.getString(R.string.im_rtc_ban_user_tip, managerName!!.nickname)
        )
    } else {
        // The acting manager gets a pi_rtc_kickout analytics event, which is skipped when the room
        // id is negative, plus a toast naming the banned user.
        if (manager.toLong() == mUid) {
            if (roomId < 0) {
                IMLog.logDebug(
                    "IMMikeEventUtils",
                    "rtcRoomId < 0 $roomId"
                )
            } else {
                val map = JSONObject()
                // The map is filled in place and then sent as the event's parameters.
                MikeEventUtils.buildRoomParams(
                    map,
                    roomInfo,
                    roomId,
                    false
                )
                AppLogNewUtils.onEventV3("pi_rtc_kickout", map)
                IMLog.logDebug(
                    "IMMikeEventUtils",
                    "rtcKickOut $map"
                )
            }
            ToastUtils.showShort(
                context,
                context.getString(R.string.im_rtc_ban_manager_tip, banUser!!.nickname)
            )
        } else {
            // Bystanders see both names, so managerName and banUser must both be non-null in this
            // case.
            ToastUtils.showShort(
                context,
                context.getString(
                    R.string.im_rtc_ban_others_tip,
                    managerName!!.nickname,
                    banUser!!.nickname
                )
            )
        }
    }
}
