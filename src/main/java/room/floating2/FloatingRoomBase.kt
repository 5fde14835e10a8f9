/*
 * Base for the floating room overlay, holding its view, context, window manager and showing flag.
 * hide removes the view and resets the room: it releases the kick-out handler, replaces the
 * cancelled coroutine scope with a new one shared by both panels, clears panel caches, exits a
 * pending session and unbinds the room's video UI. It casts this to FloatingRoom, so it works only
 * for that subclass.
 */
package room.floating2

import android.content.Context
import android.view.WindowManager

import com.bytedance.android.pi.log.PiLog

import app.hybrid.monitor.util.CommonUtils
import app.room.data.RoomSessionManager
import app.room.data.SessionHolder
import room.floating.FloatingRoom

abstract class FloatingRoomBase {

    @JvmField
    var floatingView: DragFrameLayout? = null

    @JvmField
    var context: Context? = null

    @JvmField
    var windowManager: WindowManager? = null

    @JvmField
    var showing: Boolean = false

    fun hide() {
        // Repeated calls do nothing, and showing is cleared before the view is removed.
        if (!showing) {
            return
        }
        val fw = floatingView ?: return
        val wm = windowManager ?: return
        showing = false
        wm.removeView(fw)
        val room = this as FloatingRoom
        PiLog.i("Room@Pi", "FloatingRoom.onHide: ")
        room.kickOutHandler?.release()
        // A cancelled scope cannot be reused, so panels get the new one for work they start later.
        room.scope.cancel()
        val newScope = room.createScope()
        room.scope = newScope
        val panel = room.roomPanel
        if (panel != null) {
            panel.scope = newScope
            panel.cachedItems.clear()
            panel.itemLoader.reset()
        }
        val media = room.mediaPanel
        if (media != null) {
            media.reset()
            media.scope = room.scope
        }
        // release a session that is still waiting to be handed over
        val holder = SessionHolder
        val pending = holder.session
        if (pending != null) {
            holder.session = null
            RoomSessionManager.exitRoom(pending)
        }
        val mediaManager = room.mediaManager
        // Unbinding only when this room's video UI is still current leaves another owner's binding
        // untouched.
        if (room.videoUI == mediaManager.currentVideoUI) {
            mediaManager.bindVideoUI(null)
        }
        // With no activity in front, the room's own session is exited as well.
        if (CommonUtils.topActivity == null) {
            RoomSessionManager.exitRoom(room.session)
        }
    }

}
