package com.bytedance.android.pi.profile.settings

import android.os.Bundle
import app.profile.binding.OtherSettingsBinding
import app.profile.settings.BuildVersionLongClickListener
import app.ui.base.BaseActivity
import com.bytedance.android.pi.R

/**
 * Other settings, opened from the profile drawer ("bratedor://OtherSettingsActivity"): shows the
 * app's build version; a long press copies it.
 */
class OtherSettingsActivity : BaseActivity() {
    lateinit var binding: OtherSettingsBinding

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = OtherSettingsBinding.inflate(layoutInflater)
        setContentView(binding.root)
        binding.btnBack.setOnClickListener { onBackPressed() }
        val info = packageManager.getPackageInfo(packageName, 0)
        @Suppress("DEPRECATION")
        binding.tvBuildVersion.text = getString(R.string.profile_settings_build_version, info.versionName, info.versionCode)
        binding.tvBuildVersion.setOnLongClickListener(BuildVersionLongClickListener(this))
    }
}
