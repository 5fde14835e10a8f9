package app.profile.setup

import com.ss.android.common.lib.AppLogNewUtils
import org.json.JSONObject

/**
 * Key steps of the profile setup flow. commit reports that the step's page was entered.
 */
enum class PiTrackKeyEvent(val eventName: String) {
    ProfileSetupSex("profile_setup_sex"),
    ProfileSetupName("profile_setup_name"),
    ProfileSetupAvatar("profile_setup_avatar");

    fun commit(fragmentId: Int) {
        val params = JSONObject()
        params.put("key_event", eventName)
        params.put("fragment_id", fragmentId)
        AppLogNewUtils.onEventV3("pi_key_event", params)
    }
}
