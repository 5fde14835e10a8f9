/*
 * Applies the hide-taken-activities setting through ProfileService. If that reports no change, it
 * shows a failure toast; otherwise it updates the cached SettingsRepository data and the switch.
 */
package app.profile.settings

import app.profile.avatar.ProfileService
import app.ui.room.ToastUtils
import com.bytedance.android.pi.R
import com.bytedance.android.pi.profile.settings.PrivacySettingsActivity

internal suspend fun PrivacySettingsActivity.hideTakenActivitiesTask(hide: Boolean) {
    val changed = ProfileService.hideTakenActivities(hide)
    if (!changed) {
        ToastUtils.showResource(this, R.string.profile_settings_msg_set_setting_failed)
        return
    }
    // With nothing cached yet, the switch is left as it is too.
    val data = SettingsRepository.data.value ?: return
    data.hideTakenActivities = if (hide) 1 else 0
    // The switch is the inverse of the stored flag: hide = true stores 1 and unchecks it.
    binding.notifySwitch.isChecked = !hide
}
