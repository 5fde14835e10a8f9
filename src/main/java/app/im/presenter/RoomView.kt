/*
 * The callbacks a room component receives: lifecycle, entering and leaving a room, room info
 * changes, mike panel and mute toggles, visibility and RTC errors. Members with empty default
 * bodies may be left unimplemented.
 */
package app.im.presenter

import android.view.ViewGroup
import com.bytedance.android.pi.room.model.RoomInfo

interface RoomView {
    fun attachView(container: ViewGroup) {}
    fun onVisibilityChanged(enable: Boolean)
    fun toggleMikePanel(show: Boolean, byUser: Boolean)
    fun toggleMute() {}
    fun onCreate() {}
    fun onStart() {}
    fun onStop() {}
    fun onDestroy()
    fun onEnterRoom(r: RoomInfo)
    fun onRoomInfoChanged(r: RoomInfo) {}
    fun onExitRoom(r: RoomInfo)
    fun refreshMikeState() {}
    fun onRtcError()
    fun checkFriendship() {}
}
