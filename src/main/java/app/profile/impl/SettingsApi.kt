package app.profile.impl

interface SettingsApi {
    /**
     * True when ProfileService reported success; the implementation then calls
     * SettingsRepository.onChanged.
     */
    suspend fun grantDouyinFriends(enabled: Boolean): Boolean
}
