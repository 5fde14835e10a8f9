package app.profile.settings

import app.profile.avatar.ProfileService
import app.profile.ui.CacheableRepo
import com.bytedance.android.pi.profile.api.model.SettingsInfo
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.GlobalScope

object SettingsRepository : CacheableRepo<SettingsInfo>("SettingsRepo") {

    override val scope: CoroutineScope
        get() = GlobalScope

    /**
     * Each cached value comes straight from the profile service, a null result included.
     */
    override suspend fun fetchData(): SettingsInfo? {
        return ProfileService.getSettings();
    }

    /**
     * A setting was changed on the server, so the cached settings are loaded again.
     */
    fun onChanged() {
        refresh()
    }
}
