/*
 * Writes room-entry arguments into a Bundle: an EnterRoomParam built from the ids, the 1v1 flag,
 * the forbidden statuses and the origin, plus the message id and, when given, a panel.
 */
package app.room.intro

import android.os.Bundle
import com.bytedance.android.pi.room.room.data.EnterRoomParam
import com.bytedance.android.pi.util.AppLocation

internal class EnterRoomBundleSetter(
    private val roomId: Long,
    private val imId: Long,
    private val uid: Long,
    private val force1v1: Boolean,
    private val forbiddenVStatuses: List<Int>,
    private val from: AppLocation,
    private val panel: Int,
    private val msgId: Long
) : (Bundle) -> Unit {
    override fun invoke(bundle: Bundle) {
        bundle.putParcelable("enter_room_param", EnterRoomParam(roomId, imId, uid, force1v1, forbiddenVStatuses, from))
        // The value -1 means no panel, so the panel key is left out of the bundle.
        if (panel != -1) {
            bundle.putInt("panel", panel)
        }
        bundle.putLong("msg_id", msgId)
    }

}
