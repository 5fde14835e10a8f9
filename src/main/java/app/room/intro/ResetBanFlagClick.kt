/*
 * Confirm listener that clears dialogShown, so the ban dialog can be shown again.
 */
package app.room.intro

import android.app.Dialog
import android.view.View
import com.bytedance.android.pi.room.room.KickOutHandler

val ResetBanFlagClick = { _:Dialog, _: View ->
    KickOutHandler.dialogShown = false
}
