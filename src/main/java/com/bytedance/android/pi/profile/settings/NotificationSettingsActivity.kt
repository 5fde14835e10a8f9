package com.bytedance.android.pi.profile.settings

import android.os.Bundle
import android.widget.CompoundButton
import androidx.lifecycle.lifecycleScope
import app.profile.binding.SwitchPageBinding
import app.profile.settings.SettingsRepository
import app.profile.settings.UserSettingsBaseActivity
import app.profile.settings.setActivityPushEnabled
import app.profile.settings.setAllPushEnabled
import app.profile.settings.setChatPushEnabled
import com.bytedance.android.pi.R
import com.bytedance.android.pi.profile.api.model.SettingsInfo
import com.bytedance.android.pi.ui.widget.Toolbar
import com.google.android.material.switchmaterial.SwitchMaterial
import kotlinx.coroutines.launch

/**
 * Push settings: all pushes (firstSwitch), chat messages (secondSwitch) and party start reminders
 * (thirdSwitch). A toggle is sent to the server at once; the switches then show the cached settings
 * again, so a failed change flips back.
 */
class NotificationSettingsActivity : UserSettingsBaseActivity(), CompoundButton.OnCheckedChangeListener {
    lateinit var binding: SwitchPageBinding

    override fun onCreate(savedInstanceState: Bundle?) {
        // The base class hands cached or loaded settings over through a later main-thread
        // dispatch, so the views below exist by then.
        super.onCreate(savedInstanceState)
        val root = layoutInflater.inflate(R.layout.profile_activity_notification_settings, null, false) as android.widget.LinearLayout
        binding = SwitchPageBinding(root,
            root.findViewById<SwitchMaterial>(R.id.switch_all_push),
            root.findViewById<SwitchMaterial>(R.id.switch_chat_push),
            root.findViewById<SwitchMaterial>(R.id.switch_activity_push),
            root.findViewById<Toolbar>(R.id.toolbar))
        setContentView(binding.root)
        binding.toolbar.setTitle(getString(R.string.profile_drawer_notification_settings))
        binding.toolbar.setOnBackPressedListener { onBackPressed() }
    }

    override fun applySettings(settingsInfo: SettingsInfo) {
        renderSettings(settingsInfo)
    }

    /** Shows the settings without reporting them back as user changes. */
    fun renderSettings(settingsInfo: SettingsInfo) {
        setChecked(binding.firstSwitch, settingsInfo.allowPush == 1)
        setChecked(binding.secondSwitch, settingsInfo.allowChatPush == 1)
        setChecked(binding.thirdSwitch, settingsInfo.allowActivityStartPush == 1)
    }

    private fun setChecked(switch: SwitchMaterial, checked: Boolean) {
        switch.setOnCheckedChangeListener(null)
        switch.isChecked = checked
        switch.setOnCheckedChangeListener(this)
    }

    override fun onCheckedChanged(buttonView: CompoundButton, isChecked: Boolean) {
        lifecycleScope.launch {
            when (buttonView.id) {
                R.id.switch_all_push -> setAllPushEnabled(isChecked)
                R.id.switch_chat_push -> setChatPushEnabled(isChecked)
                R.id.switch_activity_push -> setActivityPushEnabled(isChecked)
            }
            SettingsRepository.data.value?.let { renderSettings(it) }
        }
    }
}
