/*
 * Decides what to do with an incoming notification banner based on its style: show it as a banner,
 * show it as a dialog, or drop it. The decision uses the top activity's scroll position and the
 * room the user is currently in. handleBannerClick first records on info.isInRoom whether any room
 * is open, then branches on info.style. Shown bubbles are reported through InnerPushLog. Dropped
 * bubbles are reported by launching ReportDropBubbleJob in GlobalScope, so that report runs
 * asynchronously after this method returns. getQueryParam, isHomeTab and isCurrentRoom supply the
 * checks each branch relies on.
 */
package banner.handler

import android.app.Activity
import android.net.Uri
import app.account.login.LoginService
import app.core.locator.PluginManager
import app.friend.log.FriendRequestEvents
import app.identity.api.RoomService
import party.api.ScrollController
import app.push.innerpush.InnerPushLog
import app.push.innerpush.ReportDropBubbleJob
import app.push.banner.ui.CloseButtonAction
import app.push.banner.ui.OpenSchemeAction
import app.push.banner.ui.PushDialog
import app.push.banner.ui.showBanner
import com.bytedance.android.pi.R
import com.bytedance.android.pi.push.innerpush.model.NotificationBannerInfo
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

object BannerActions {

    // 拿到query 对应参数
    fun getQueryParam(url: String?, key: String): String {
        if (url.isNullOrEmpty()) {
            return ""
        }
        val uri = Uri.parse(url)
        return uri.getQueryParameter(key).takeIf { !it.isNullOrEmpty() }.orEmpty()
    }

    /**
     * The home tab means the activity implements ScrollController and sits at position 0; a null
     * activity or any other activity counts as not home.
     */
    fun isHomeTab(activity: Activity?): Boolean {
        return activity is ScrollController && activity.scrollPosition == 0
    }

    /**
     * Returns false whenever no room is open; otherwise it compares the open room's
     * metaInfo.roomId with the target.
     */
    fun isCurrentRoom(targetRoomId: Long): Boolean {
        val roomInfo = PluginManager.getApi(RoomService::class.java).getCurrentRoom()
        return roomInfo != null && roomInfo.metaInfo.roomId == targetRoomId
    }

    /**
     * Any style not matched below falls out of the when block with only isInRoom updated.
     */
    fun handleBannerClick(info: NotificationBannerInfo) {
        val scope = GlobalScope
        val roomInfo = PluginManager.getApi(RoomService::class.java).getCurrentRoom()
        info.isInRoom = (roomInfo != null)
        when (info.style) {
            "im_conversation_bubble" -> {
                // A conversation bubble is shown only when room_id is present, the top activity is
                // not on the home tab, and the target is not the current room; in every other case
                // it is reported as dropped. For example, room_id=42 while already in room 42 is
                // dropped.
                val targetRoomId = getQueryParam(info.data.scheme, "room_id")
                if (!targetRoomId.isNullOrEmpty()) {
                    val currentActivity = TopActivityHolder.shared.topActivity
                    val isHome = isHomeTab(currentActivity)
                    // targetRoomId must parse as a Long at this point; the home check runs first,
                    // so a home-tab user is dropped without the room being checked.
                    if (!isHome && !isCurrentRoom(targetRoomId.toLong())) {
                        showBanner(info)
                        InnerPushLog.reportShowBubble(info.bubbleId)
                        InnerPushLog.showPushLog(logData = info.logPb)
                        // Returning here keeps the drop report below from running for a bubble
                        // that was shown.
                        return
                    }
                }
                scope.launch { ReportDropBubbleJob.run(info.bubbleId) }
            }

            "friend_apply_bubble" -> {
                // A friend request bubble is dropped on the home tab; otherwise it is shown and a
                // friend-request confirm event is also reported.
                val activity = TopActivityHolder.shared.topActivity
                val isHome = isHomeTab(activity)
                if (isHome) {
                    scope.launch { ReportDropBubbleJob.run(info.bubbleId) }
                    return
                }
                showBanner(info)
                InnerPushLog.reportShowBubble(info.bubbleId)
                InnerPushLog.showPushLog(logData = info.logPb)
                // info.data.targetUser is forced non-null and parsed as a Long, and the page name
                // comes from the same top activity that was checked above.
                FriendRequestEvents.reportFriendRequestConfirmShow(
                    PluginManager.getApi(LoginService::class.java).sessionTimeout,
                    info.data.targetUser!!.toLong(),
                    PageNameResolver.getPageName(TopActivityHolder.shared.topActivity),
                    "default",
                info.logPb,
                )
            }

            "group_apply_bubble" -> {
                // Uses the same home-tab gating as the friend request bubble, but without the
                // extra event.
                val currentActivity = TopActivityHolder.shared.topActivity
                val isHome = isHomeTab(currentActivity)
                if (isHome) {
                    scope.launch { ReportDropBubbleJob.run(info.bubbleId) }
                    return
                }
                showBanner(info)
                InnerPushLog.reportShowBubble(info.bubbleId)
                InnerPushLog.showPushLog(logData = info.logPb)
            }

            //报名房内申请上麦
            "mike_apply_bubble" -> {
                // Unlike the conversation bubble, this branch ignores the home tab. It shows the
                // bubble whenever room_id names a room other than the current one, and drops it
                // when room_id is missing or the user is already in that room.
                val targetRoomId = getQueryParam(info.data.scheme, "room_id")
                if (!targetRoomId.isNullOrEmpty()) {
                    val currentRoomId = targetRoomId.toLong()
                    val hasCurrentRoomId = isCurrentRoom(currentRoomId)
                    if (!hasCurrentRoomId) {
                        showBanner(info)
                        InnerPushLog.reportShowBubble(info.bubbleId)
                        InnerPushLog.showPushLog(logData = info.logPb)
                        return
                    }
                }
                scope.launch { ReportDropBubbleJob.run(info.bubbleId) }
            }

            "rostrum_apply_bubble" -> {
                // Rostrum bubbles, like activity_start_bubble below, are shown without any
                // condition.
                showBanner(info)
                InnerPushLog.reportShowBubble(info.bubbleId)
                InnerPushLog.showPushLog(logData = info.logPb)
            }

            "activity_start_dialog" -> {
                // Builds a dialog on the top activity that cannot be cancelled and has no close
                // button; confirm opens the bubble's scheme, and cancel runs CloseButtonAction.
                val ldata = TopActivityHolder.shared.topActivity
                if (ldata != null) {
                    val builder = PushDialog.PushDialogConfig(ldata)
                    builder.title = info.data.title
                    builder.subtitle = info.data.subTitle
                    builder.confirmText = ldata.resources.getString(R.string.push_go_room)
                    builder.cancelText = ldata.resources.getString(R.string.push_i_know)
                    builder.cancelable = false
                    builder.showCloseButton = false
                    builder.cancelListener = CloseButtonAction(info)
                    builder.confirmListener = OpenSchemeAction(activity = ldata, info = info)
                    val build = PushDialog(builder.context, builder)
                    build.show()
                }
                // These reports sit outside the null check, so the show is logged even when there
                // is no top activity and no dialog appears.
                InnerPushLog.reportShowBubble(info.bubbleId)
                InnerPushLog.showPushLog(logData = info.logPb)
            }

            "activity_start_bubble" -> {
                showBanner(info)
                InnerPushLog.reportShowBubble(info.bubbleId)
                InnerPushLog.showPushLog(logData = info.logPb)
            }

            "room_warning_dialog" -> {

            }

        }
    }
}
