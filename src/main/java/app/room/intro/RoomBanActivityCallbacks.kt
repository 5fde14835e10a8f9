/*
 * On an activity resume, shows a room-ban tips dialog that cannot be closed with back or a close
 * button, unless one is already marked shown. It then removes itself through
 * KickOutHandler.activityCallbacks and cancels monitorJob, so it acts on one resume only.
 * Confirming the dialog resets dialogShown.
 */
package app.room.intro

import android.app.Activity
import app.hybrid.monitor.util.application
import app.ui.dialog2.TipsDialog
import com.bytedance.android.pi.R
import com.bytedance.android.pi.room.room.KickOutHandler
import j.g.b.m0.leak.ref.ActivityCallbacks

class RoomBanActivityCallbacks : ActivityCallbacks() {
    override fun onActivityResumed(activity: Activity) {
        if (!KickOutHandler.dialogShown) {
            TipsDialog.Builder(activity).apply {
                setTitle(activity.getString(R.string.room_main_msg_room_ban))
                setMessage(activity.getString(R.string.room_main_btn_activity_audit_confirm))
                backCancelable = false
                showCloseButton = false
                confirmListener = ResetBanFlagClick
            }.build().show()
            // Set right after show, so later resumes do not stack a second dialog.
            KickOutHandler.dialogShown = true
        }
        KickOutHandler.activityCallbacks?.let {
            // The field is cleared before unregistering, so resetRoomBan finds null and does not
            // unregister the same callbacks again.
            KickOutHandler.activityCallbacks = null
            application.unregisterActivityLifecycleCallbacks(it)
        }
        KickOutHandler.monitorJob?.let {
            KickOutHandler.monitorJob = null
            it.cancel()
        }
    }
}
