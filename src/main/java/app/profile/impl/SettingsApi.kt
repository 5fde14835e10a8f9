package app.profile.impl

interface SettingsApi {
    /**
     * True when ProfileService reported success; the implementation then calls
     * SettingsRepository.onChanged.
     */
    suspend fun grantDouyinFriends(enabled: Boolean): Boolean

    /**
     * The same as [grantDouyinFriends], under the name the Douyin bind flows call.
     */
    suspend fun grantFriends(enabled: Boolean): Boolean = grantDouyinFriends(enabled)
}
