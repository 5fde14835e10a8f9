/*
 * Checks an invite code. On success it marks the code used and records that the user has entered
 * one. In every case it then stops loading, reports the result to the fragment and logs an
 * analytics event.
 */
package account.login

import android.content.Context
import account.api.job.AccountSdkProvider
import app.cache.CommonSpStore
import app.hybrid.monitor.util.getAppContext
import app.hybrid.monitor.util.putJsonValueSilently
import app.ui.room.ToastUtils
import com.ss.android.common.lib.AppLogNewUtils
import org.json.JSONObject

suspend fun String.sendInviteCode(context: Context, lf: InviteCodeFragment) {
    val result = InvitationService.checkInviteCode(this)
    // Only a result code of 0 counts as success; a failure with an empty message shows no toast.
    val success = result.code == 0
    if (success) {
        InvitationService.useInviteCode(this)
        CommonSpStore.setBoolean(
            // Same key as read by LoginCenter.shouldShowInviteCode().
            "login_should_invite_code_" + AccountSdkProvider.from(getAppContext()).userInfo.userId, false
        )
    } else if (result.message.isNotEmpty()) {
        ToastUtils.showShort(context, result.message)
    }
    // Runs for both outcomes and before the callback, so the loading state is already gone when
    // the caller reacts.
    lf.stopLoading()
    lf.resultCallback?.invoke(success)

    val jsonObject = JSONObject()
    putJsonValueSilently(jsonObject, "pi_verify_code", this)
    putJsonValueSilently(jsonObject, "pi_verify_result", if (success) 1 else 0)
    AppLogNewUtils.onEventV3("pi_verify_result", jsonObject)
}
