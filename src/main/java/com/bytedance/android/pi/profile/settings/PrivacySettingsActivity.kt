package com.bytedance.android.pi.profile.settings

import android.os.Bundle
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.lifecycle.lifecycleScope
import app.account.login.LoginService
import app.core.locator.PluginManager
import app.profile.avatar.ProfileService
import app.profile.binding.PrivacyBinding
import app.profile.settings.GrantDouyinFriendsCallback
import app.profile.settings.PrivacyCheckedListener
import app.profile.settings.SettingsRepository
import app.profile.settings.UngrantConfirmListener
import app.profile.settings.UserSettingsBaseActivity
import app.profile.settings.hideTakenActivitiesTask
import app.ui.dialog2.StyleSelectionDialog
import app.ui.room.ToastUtils
import com.bytedance.android.pi.R
import com.bytedance.android.pi.profile.api.model.SettingsInfo
import com.bytedance.android.pi.ui.widget.DescriptionSwitch
import com.bytedance.android.pi.ui.widget.Toolbar
import com.google.android.material.switchmaterial.SwitchMaterial
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

/**
 * Privacy settings, opened from the profile drawer ("bratedor://PrivacySettingsActivity"):
 * privateSwitch = use my Douyin friends (authorize_douyin_friendship), notifySwitch = show the
 * parties I took part in (the inverse of disable_show_activity). Switches show the cached settings;
 * a change goes to the server and the switch shows the cached value again when it fails.
 */
class PrivacySettingsActivity : UserSettingsBaseActivity() {
    lateinit var binding: PrivacyBinding
    val accountApi: LoginService = PluginManager.getApi(LoginService::class.java)

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val root = layoutInflater.inflate(R.layout.profile_activity_privacy_settings, null, false) as LinearLayout
        binding = PrivacyBinding(root,
            root.findViewById<TextView>(R.id.tv_description),
            root.findViewById<RelativeLayout>(R.id.layout_extra),
            root.findViewById<SwitchMaterial>(R.id.switch_douyin_friends),
            root.findViewById<DescriptionSwitch>(R.id.first_switch_item),
            root.findViewById<DescriptionSwitch>(R.id.second_switch_item),
            root.findViewById<SwitchMaterial>(R.id.switch_show_taken_activities),
            root.findViewById<Toolbar>(R.id.toolbar),
            root.findViewById<TextView>(R.id.tv_extra))
        setContentView(binding.root)
        binding.toolbar.setTitle(getString(R.string.profile_drawer_privacy_settings))
        binding.toolbar.setOnBackPressedListener { onBackPressed() }
    }

    override fun applySettings(settingsInfo: SettingsInfo) {
        renderSettings(settingsInfo)
    }

    /** Shows the settings without reporting them back as user changes. */
    fun renderSettings(settingsInfo: SettingsInfo) {
        binding.privateSwitch.setOnCheckedChangeListener(null)
        binding.privateSwitch.isChecked = settingsInfo.grantDouyinFriends == 1
        binding.privateSwitch.setOnCheckedChangeListener(PrivacyCheckedListener(this))
        binding.notifySwitch.setOnCheckedChangeListener(null)
        binding.notifySwitch.isChecked = settingsInfo.hideTakenActivities == 0
        binding.notifySwitch.setOnCheckedChangeListener { _, isChecked ->
            lifecycleScope.launch { hideTakenActivitiesTask(!isChecked) }
        }
    }

    private fun renderCachedSettings() {
        SettingsRepository.data.value?.let { renderSettings(it) }
    }

    /**
     * The Douyin friends switch changed. Granting first authorizes Douyin (the grant is stored when
     * that succeeds); revoking asks for confirmation. A failed or cancelled step shows the cached
     * setting again.
     */
    fun updatePrivacySetting(isChecked: Boolean) {
        if (isChecked) {
            accountApi.bindDouYin(this, GrantDouyinFriendsCallback(this, lifecycleScope),
                { renderCachedSettings() }, { renderCachedSettings() })
        } else {
            val builder = StyleSelectionDialog.Builder(this)
            builder.setTitle(getString(R.string.profile_settings_privacy_ungrant_douyin_friends_confirm))
            builder.setLeftText(getString(R.string.common_cancel))
            builder.setRightText(getString(R.string.common_yes))
            builder.rightTextColor = R.color.P4
            builder.leftListener = { dialog, _ ->
                dialog.dismiss()
                renderCachedSettings()
            }
            builder.rightListener = UngrantConfirmListener(this, lifecycleScope)
            builder.build().show()
        }
    }

    /** Stores the Douyin friends grant after the Douyin authorization answered. */
    fun updateDouyinFriendsGrant(scope: CoroutineScope, granted: Boolean) {
        setDouyinFriendsGranted(scope, granted)
    }

    /**
     * Sends the grant to the server; on success the cached settings take it, otherwise a toast
     * says so. The switch then shows the cached value.
     */
    fun setDouyinFriendsGranted(scope: CoroutineScope, granted: Boolean) {
        scope.launch {
            if (ProfileService.grantDouyinFriends(granted)) {
                SettingsRepository.data.value?.grantDouyinFriends = if (granted) 1 else 0
            } else {
                ToastUtils.showResource(this@PrivacySettingsActivity, R.string.profile_settings_msg_set_setting_failed)
            }
            renderCachedSettings()
        }
    }
}
