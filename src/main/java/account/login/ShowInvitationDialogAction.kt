/*
 * Fetches the login reminder from InvitationService and, when it is usable, shows a two-button
 * dialog whose right button acts on the reminder's id. Type 1 sends a friend request, type 2 books
 * a party, and any other type does nothing. Each click and the showing itself send a
 * pi_verify_popup event carrying the same type label and id, with pi_click_area telling the left
 * button (0) from the right one (1). The activity given to the constructor serves as the dialog's
 * context, the context for the friend request and the coroutine scope for the booking.
 */
package account.login

import androidx.activity.ComponentActivity
import androidx.lifecycle.lifecycleScope
import app.core.locator.PluginManager.safeGet
import app.hybrid.monitor.util.putJsonValue
import app.ui.dialog2.StyleSelectionDialog
import com.ss.android.common.lib.AppLogNewUtils
import kotlinx.coroutines.launch
import org.json.JSONObject
import party.api.MainApi
import party.api.PartyUiApi
import party.api.randomAlphanumeric

class ShowInvitationDialogAction(
    private val activity: ComponentActivity
) {

    suspend fun show() {
        val resp = InvitationService.getLoginRemindInfo()
        if (resp == null) {
            return
        }
        val loginRemindInfo = resp.loginRemindInfo
        // Any nonzero server code, or a reminder failing isValid, ends here with no dialog and no
        // event.
        if (resp.baseResp.code != 0 || !loginRemindInfo.isValid()) {
            return
        }
        val dialog = StyleSelectionDialog.Builder(activity).apply {
            setTitle(loginRemindInfo.content)
            setRightText(loginRemindInfo.positiveButtonText())
            // The left button only logs its click and triggers no other action.
            leftListener = { _, _ ->
                val jsonObject = JSONObject().apply {
                    putJsonValue(
                        "pi_verify_popup_type",
                        when (loginRemindInfo.loginRemindType) {
                            1 -> "user"
                            2 -> "activity"
                            else -> "other"
                        }
                    )
                    putJsonValue("pi_verify_popup_id", loginRemindInfo.id)
                    putJsonValue("pi_click_area", 0)
                }
                AppLogNewUtils.onEventV3("pi_verify_popup_click", jsonObject)
            }
            rightListener = { _, _ ->
                when (loginRemindInfo.loginRemindType) {
                    1 -> {
                        // An id that is null, not numeric (for example "abc") or "0" maps to 0L
                        // and skips the request, though the click event below is still sent.
                        val userId = loginRemindInfo.id?.toLongOrNull() ?: 0L
                        if (userId != 0L) {
                            // A fresh random id goes into extra as JSON, so each friend request
                            // carries its own pi_friend_request_message_id.
                            val requestMessageId = randomAlphanumeric()
                            val messageTrack = JSONObject().apply {
                                putJsonValue("pi_friend_request_message_id", requestMessageId)
                            }
                            safeGet(MainApi::class.java).applyFriend(
                                context = activity,
                                uid = userId,
                                enterFrom = "main",
                                extra = messageTrack.toString(),
                                sourceType = 0,
                                sceneType = 0,
                                eventParams = null
                            )
                        }
                    }

                    2 -> {
                        // The booking runs in the activity's lifecycleScope, so it is cancelled if
                        // the activity is destroyed, and the click event below does not wait for
                        // it.
                        activity.lifecycleScope.launch {
                            val partyId = loginRemindInfo.id
                            if (!partyId.isNullOrEmpty()) {
                                safeGet(PartyUiApi::class.java)
                                    .mainPartyApi
                                    ?.bookParty(partyId)
                            }
                        }
                    }
                }
                val jsonObject = JSONObject().apply {
                    putJsonValue(
                        "pi_verify_popup_type",
                        when (loginRemindInfo.loginRemindType) {
                            1 -> "user"
                            2 -> "activity"
                            else -> "other"
                        }
                    )
                    putJsonValue("pi_verify_popup_id", loginRemindInfo.id)
                    putJsonValue("pi_click_area", 1)
                }
                AppLogNewUtils.onEventV3("pi_verify_popup_click", jsonObject)
            }
        }.build()
        // The show event is logged right after show() returns and, unlike the click events, has no
        // pi_click_area field.
        dialog.show()
        val jsonObject = JSONObject().apply {
            putJsonValue(
                "pi_verify_popup_type",
                when (loginRemindInfo.loginRemindType) {
                    1 -> "user"
                    2 -> "activity"
                    else -> "other"
                }
            )
            putJsonValue("pi_verify_popup_id", loginRemindInfo.id)
        }
        AppLogNewUtils.onEventV3("pi_verify_popup_show", jsonObject)
    }
}
