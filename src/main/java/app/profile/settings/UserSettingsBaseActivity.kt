/*
 * Base screen for user settings that makes sure the shared settings are loaded before a subclass
 * draws them. If the repository already holds settings, they are passed to applySettings at once.
 * Otherwise the screen observes the repository's refresh events and data, asks for a load, and
 * shows a loading indicator only if the load is still running after a short delay.
 */
package app.profile.settings

import android.os.Bundle
import androidx.lifecycle.lifecycleScope
import app.hybrid.monitor.util.CommonUtils
import app.ui.base.BaseActivity
import com.bytedance.android.pi.R
import com.bytedance.android.pi.profile.api.model.SettingsInfo
import com.bytedance.bdauditsdkbase.TTClipboardManager
import com.bytedance.knot.base.Context
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

abstract class UserSettingsBaseActivity : BaseActivity() {

    companion object {
        const val DEFAULT_FLAGS = 0
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val repo = SettingsRepository
        val settingsInfo = repo.data.value
        if (settingsInfo == null) {
            lifecycleScope.launch {
                // Loads that finish within 300 ms never flash the indicator, and lifecycleScope
                // cancels this wait if the activity is destroyed.
                delay(300)
                // Only show the loading indicator if the settings are still loading after the delay
                if (SettingsRepository.isLoading) {
                    startLoading(getString(R.string.profile_settings_loading_settings), true)
                }
            }
            // Both observers use this activity as lifecycle owner, so they stop receiving updates
            // once it is destroyed.
            repo.refreshEvents.observe(this, SettingsLoadErrorObserver(this))
            repo.data.observe(this, SettingsLoadSuccessObserver(this))
            repo.refreshIfEmpty()
        } else {
            // Dispatching to Main posts the work, so applySettings runs after onCreate returns,
            // including any subclass code that follows super.onCreate.
            lifecycleScope.launch(Dispatchers.Main) {
                applySettings(settingsInfo)
            }
        }
    }

    /**
     * Subclasses receive non-null settings, either cached or newly loaded, and draw them here.
     */
    abstract fun applySettings(settingsInfo: SettingsInfo)

    override fun onWindowFocusChanged(hasFocus: Boolean) {
        TTClipboardManager.getInstance().onWindowFocusChanged(hasFocus)
        Context.createInstance(this, this, "com/bytedance/android/pi/profile/settings/UserSettingsActivity", "onWindowFocusChanged")
        TTClipboardManager.getInstance().onWindowFocusChanged(hasFocus)
    }
}
