package app.profile.settings

import app.profile.avatar.ProfileService
import app.profile.ui.CacheableRepo
import com.bytedance.android.pi.profile.api.model.SettingsInfo
import kotlinx.coroutines.CoroutineScope
import m.worker.f1

object SettingsRepository : CacheableRepo<SettingsInfo>("SettingsRepo") {

    override val scope: CoroutineScope
        get() = f1.OooO0oO

    /**
     * Each cached value comes straight from the profile service, a null result included.
     */
    override suspend fun fetchData(): SettingsInfo? {
        return ProfileService.getSettings();
    }
}
