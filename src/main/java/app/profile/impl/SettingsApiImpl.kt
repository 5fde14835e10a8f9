/*
 * Sends the friend grant setting through ProfileService. Only when that call returns true does it
 * tell SettingsRepository the settings changed and return true.
 */
package app.profile.impl

import app.profile.avatar.ProfileService
import app.profile.settings.SettingsRepository

class SettingsApiImpl : SettingsApi {

    override suspend fun grantDouyinFriends(enabled: Boolean): Boolean {
        val response = ProfileService.grantDouyinFriends(enabled)
        return if (response) {
            SettingsRepository.onChanged()
            true
        } else {
            false
        }
    }
}
