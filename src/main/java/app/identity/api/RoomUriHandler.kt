/*
 * Routes app URIs by host: "room_detail" opens the room detail page, and "room" enters or updates
 * a room and may then check for party cancellation. The "room" branch reads its query parameters
 * and takes the source page from the page info holder. It maps the requested panel to a flag, then
 * either updates a room page that is already started or launches a new one. Numeric parameters
 * that fail to parse are logged, and that URI is dropped. Every path, including unknown hosts,
 * returns true, so the URI always counts as handled.
 */
package app.identity.api

import android.content.Context
import android.net.Uri
import android.os.Bundle
import app.hybrid.monitor.util.CommonUtils.topActivity
import app.router2.UriHandler
import app.ui.base.PageInfoHolder
import com.bytedance.android.pi.log.PiLog
import com.bytedance.android.pi.room.detail.PreDetailActivity
import com.bytedance.android.pi.room.room.PiRoomActivity
import com.bytedance.android.pi.util.AppLocation
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

class RoomUriHandler : UriHandler {
    override fun handle(context: Context, uri: Uri, extras: Bundle): Boolean {
        when (uri.host) {
            "room_detail" -> {
                val roomIdStr = uri.getQueryParameter("roomID")
                val roomId = roomIdStr?.toLongOrNull()
                // A missing or non-numeric roomID ends handling without opening anything.
                roomId ?: return true
                // A live top activity is used as the starter when there is one. If there is none,
                // or it is finishing, the call below starts from the given context and marks the
                // start as coming from the URI schema.
                topActivity?.let {
                    if (!it.isFinishing) {
                        PreDetailActivity.Companion.startActWithPreUserInfo(
                            it,
                            roomId,
                            startByUriSchema = false
                        )
                        return true
                    }
                }
                PreDetailActivity.Companion.startActWithPreUserInfo(
                    context, roomId,
                    startByUriSchema = true
                )
            }

            "room" -> {
                try {
                    val pageInfo = PageInfoHolder.pageInfo
                    // Without page info, the source defaults to page "schema" and position
                    // "default".
                    val fromPage = pageInfo?.fromInfo?.pageName ?: "schema"
                    val fromPosition =
                        pageInfo?.fromPosition ?: "default"
                    // Missing parameters take defaults; for example, no room_id gives -1, and no
                    // activity_id gives 0, which later skips the party check. Present but
                    // malformed values throw and reach the catch below.
                    val roomId = uri.getQueryParameter("room_id")?.toLong() ?: -1L
                    val imRoomId = uri.getQueryParameter("im_room_id")?.toLong() ?: -1L
                    val panel = uri.getQueryParameter("open_pannel")?.toInt() ?: 0
                    val roomTitle = uri.getQueryParameter("room_title") ?: ""
                    val activityId = uri.getQueryParameter("activity_id")?.toLong() ?: 0L
                    val sceneCode = uri.getQueryParameter("scene_code")?.toInt() ?: 0
                    // Maps the requested panel to the room's panel flag; an activity detail page opens none
                    val openPanel = when {
                        fromPage == "activity_detail" -> 0
                        panel == 1 -> 1
                        panel == 2 -> 2
                        // For example, open_pannel=3 with no page info (fromPage "schema") enters
                        // with flag 8.
                        panel == 3 -> 8
                        else -> 0
                    }
                    // An existing room page is reused by updating its IM panel instead of starting
                    // another.
                    val roomActivity = PiRoomActivity.startedInstance
                    if (roomActivity != null) {
                        roomActivity.presenter.updateImPanel(roomId, imRoomId, openPanel, roomTitle)
                    } else {
                        // The activity-card flag is true for any nonzero from_activity_card value,
                        // since the elvis binds tighter than !=.
                        // The panel reaches the room page as its "panel" extra, which opens the
                        // IM panel once the room info is there. (A delayed panel 3 for
                        // "activity_explore" entries is not supported by the room page.)
                        PiRoomActivity.Companion.enterRoom(
                            context,
                            roomId,
                            imRoomId,
                            showGuide = false,
                            source = openPanel,
                            location = AppLocation(
                                fromPage,
                                fromPosition,
                                uri.getQueryParameter("from_activity_card")?.toInt() ?: 0 != 0
                            )
                        )
                    }

                    // Only scene codes 102 and 103 with a nonzero activity trigger the
                    // cancellation check. It runs on GlobalScope, so handling returns without
                    // waiting for it.
                    if (activityId != 0L && sceneCode != 0 && (sceneCode == 102 || sceneCode == 103)) {
                        GlobalScope.launch {
                            partyStatusCancelAction(activityId)
                        }
                    }
                } catch (error: NumberFormatException) {
                    PiLog.e(TAG, "RoomUriHandler.handle: bad parameter in $uri", error)
                    return true
                }
            }
        }
        return true
    }

    companion object {
        const val TAG = "RoomUriHandler"
    }
}
