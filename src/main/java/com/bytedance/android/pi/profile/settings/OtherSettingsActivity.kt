package com.bytedance.android.pi.profile.settings

import android.content.Intent
import android.os.Bundle
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.core.content.pm.PackageInfoCompat
import app.profile.binding.EditProfileBinding
import app.profile.settings.BuildVersionLongClickListener
import app.ui.base.BaseActivity
import com.bytedance.android.pi.R
import com.bytedance.android.pi.profile.settings.blocklist.BlocklistActivity
import com.bytedance.android.pi.ui.widget.Toolbar

/**
 * The drawer's "Other settings": the block list, the about page and the app's build version, which
 * a long press copies.
 */
class OtherSettingsActivity : BaseActivity() {
    lateinit var binding: EditProfileBinding

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val root = layoutInflater.inflate(R.layout.profile_activity_other_settings, null, false) as LinearLayout
        binding = EditProfileBinding(root, null, null, null, null, null, null,
            root.findViewById<RelativeLayout>(R.id.layout_build_version), root.findViewById<Toolbar>(R.id.toolbar),
            root.findViewById<TextView>(R.id.tv_build_version), null)
        setContentView(binding.root)
        binding.toolbar.setTitle(getString(R.string.profile_drawer_other_settings))
        binding.toolbar.setOnBackPressedListener { onBackPressed() }
        root.findViewById<TextView>(R.id.btn_blocklist).setOnClickListener {
            startActivity(Intent(this, BlocklistActivity::class.java))
        }
        root.findViewById<TextView>(R.id.btn_about).setOnClickListener {
            startActivity(Intent(this, AboutActivity::class.java))
        }
        val info = packageManager.getPackageInfo(packageName, 0)
        binding.tvBuildVersion.text = getString(R.string.profile_settings_format_build_version,
            info.versionName, PackageInfoCompat.getLongVersionCode(info))
        binding.tvBuildVersion.setOnLongClickListener(BuildVersionLongClickListener(this))
    }
}
