/*
 * Receives a RoomInfo on room join and leave events.
 */
package app.im.service

import com.bytedance.android.pi.room.model.RoomInfo

interface RoomListener {
    fun onRoomJoined(room: RoomInfo)
    fun onRoomLeft(room: RoomInfo)
}
