/*
 * Login-state callback that ignores logins; on logout it logs the event and preempts the kick-out
 * handler's session.
 */
package app.room.intro

import com.bytedance.android.pi.log.PiLog
import com.bytedance.android.pi.room.room.KickOutHandler

/**
 * 账号退登时处理
 */
class LoginStateHandler(private val handler: KickOutHandler) : (Boolean) -> Unit {

    override fun invoke(loggedIn: Boolean) {
        if (loggedIn) return
        PiLog.i("Room@Pi", "KickOutHandler.onRoomInfo: account logged out")
        handler.session.preempt()
    }

}
