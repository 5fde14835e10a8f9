/*
 * Asks PiMikeService to bind the room's metaInfo roomId to the given RTC room, then debug-logs
 * whatever the call returns.
 */
package app.im.presenter

import com.bytedance.android.pi.room.model.RoomInfo
import app.im.event.IMLog
import app.im.service.PiMikeService

		suspend fun bindRtcRoom(roomInfo: RoomInfo, rtcRoom: String) {
			//bind rtc room
			PiMikeService.bindRtcRoomId(roomInfo.metaInfo.roomId, rtcRoom).apply {
				IMLog.logDebug("ChatRoomFragment", "bindRtcRoomId $this")
			}
		}
