/*
 * Sends the global push choice to the profile service, then updates the cached settings and
 * redraws them.
 */
package app.profile.settings

import app.profile.avatar.ProfileService
import app.ui.room.ToastUtils
import com.bytedance.android.pi.R
import com.bytedance.android.pi.profile.settings.NotificationSettingsActivity

suspend fun NotificationSettingsActivity.setAllPushEnabled(enabled: Boolean){
    ProfileService.setAllPushEnabled(enabled).also{
        if(!it){
            // A false result only shows a toast, so the switch state on screen is not rerendered.
            ToastUtils.showResource(this, R.string.profile_settings_msg_set_setting_failed)
            return
        }
        // If nothing is cached yet, the remote change stands but the screen is not updated.
        val settingsInfo = SettingsRepository.data.value ?: return
        settingsInfo.allowPush = if(enabled) 1 else 0
        renderSettings(settingsInfo)
    }
}
