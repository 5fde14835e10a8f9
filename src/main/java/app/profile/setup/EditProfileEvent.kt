/*
 * Sends profile-edit step results as pi_dev_edit_profile events; the success and failure helpers
 * both pass through report.
 */
package app.profile.setup

import com.ss.android.common.lib.AppLogNewUtils
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import org.json.JSONObject

class EditProfileEvent(val fromProfileSetup: Boolean) {

    fun reportFailure(step: Int, reason: String) {
        report(step, false, reason)
    }

    fun reportSuccess(step: Int) {
        report(step, true, null)
    }

    fun report(step: Int, success: Boolean, reason:String?) {
        // Runs on GlobalScope, so the caller does not wait and sending is not tied to any
        // lifecycle.
        GlobalScope.launch {
            val json = JSONObject()
            // Maps the step number to a name, e.g. 1 gives "gender"; an unlisted step such as 7
            // gives "[unknown]".
            val name = when (step) {
                -3 -> "user-info-edit"
                -2 -> "auto-head-icon"
                -1 -> "generate-avatar-pic"
                0 -> "init-user-info"
                1 -> "gender"
                2 -> "avatar"
                3 -> "nickname"
                4 -> "head-icon"
                else -> "[unknown]"
            }
            json.put("name", name)
            json.put("result", if (success) 1 else 0)
            json.put("from_profile_setup", if (fromProfileSetup) 1 else 0)
            // Only failures carry fail_reason, since reportSuccess passes null.
            if (reason!=null) {
                json.put("fail_reason", reason)
            }
            AppLogNewUtils.onEventV3("pi_dev_edit_profile", json)
        }
    }
}
