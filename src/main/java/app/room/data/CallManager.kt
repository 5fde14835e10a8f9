package app.room.data

import com.bytedance.android.pi.room.room.AppStatus

/**
 * The call state of a 1v1 room session: the app status the room page reports and the call
 * messages (call invitations of the peer) that wait to be shown. Entering the 1v1 room page marks
 * the app as in the foreground and drops the waiting call messages, as the user is now in the call.
 */
class CallManager {
    @Volatile
    var appStatus: AppStatus = AppStatus.BACKGROUND

    private val callMessages = ArrayList<String>()

    fun clearCallMessage() {
        synchronized(callMessages) {
            callMessages.clear()
        }
    }
}
