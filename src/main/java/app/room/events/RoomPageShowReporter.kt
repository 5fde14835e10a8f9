/*
 * Builds a page-show event for a room session and sends it to PageMonitor. The event carries an
 * entry identifier and a room subtype label. Nothing is reported when the session has no roomInfo.
 */
package app.room.events

import app.analytics.OriginalRoomInfo
import app.analytics.PageEvent
import app.analytics.PageMonitor
import app.friend.relation.RelationManager
import app.room.data.RoomSessionManager.RoomSession

class RoomPageShowReporter {

    suspend fun report(session: RoomSession, currentPage: String, fromPage: String, fromPosition: String) {
        val info = session.roomInfo ?: return
        // process params
        val enterSource = session.enterRoomParam.run {
            // -1 marks an absent id. roomId wins over imId, which wins over uid; for example,
            // roomId -1 and imId 42 give 42.
            when {
                roomId != -1L -> roomId
                imId != -1L -> imId
                else -> uid
            }
        }
        // roomSubType
        val roomSubType = if (info.errorCode == 0) {
            when (info.metaInfo.roomType) {
                2 -> "private_group"
                3 -> "public_group"
                else -> {
                    // Non-group rooms are split by the friendship value looked up with
                    // preemptTimestamp. A value of 2 gives private_friends, and any other value
                    // gives private_stranger.
                    val pr = RelationManager.getUserInfo(session.preemptTimestamp)
                    if (pr.friendship == 2) "private_friends" else "private_stranger"
                }
            }
        } else {
            // A nonzero errorCode becomes banned_group for 10113 and otherwise fail@ plus the
            // code, for example fail@500.
            if (info.errorCode == 10113) {
                "banned_group"
            } else {
                "fail@${info.errorCode}"
            }
        }

        // 上报页面展示
        PageMonitor.reportPageShow(
                PageEvent(
                        currentPage = currentPage,
                        fromPage = fromPage,
                        fromPosition = fromPosition,
                        extra = OriginalRoomInfo(enterSource.toString(), roomSubType)
                )
        )
    }
}
