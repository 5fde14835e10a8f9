/*
 * Hosts the profile setup fragment for creating a head icon, always built with the fixed arguments
 * 4 and 2, and forwards window focus changes to the clipboard manager.
 */
package com.bytedance.android.pi.profile.setup.headicon

import android.os.Bundle
import app.profile.setup.ProfileSetupFragment
import app.ui.base.BaseActivity
import com.bytedance.android.pi.R
import com.bytedance.bdauditsdkbase.TTClipboardManager
import com.bytedance.knot.base.Context

/**
 * 创建个人主页的头像界面
 */
class CreateHeadIconActivity : BaseActivity() {
    /**
     * Empty, but MyUserInfoPresenter passes this companion as the target object when it starts
     * this screen.
     */
    companion object {}

    override fun immerseCommonStatusBar() = false

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.profile_setup_activity_create_head_icon)

        supportFragmentManager.apply {
            // Adds the fragment only when none is present, since a recreated activity already has
            // it restored.
            if (findFragmentById(R.id.fragment_container) == null) {
                beginTransaction().add(
                    R.id.fragment_container,
                    ProfileSetupFragment.newInstance(
                        4,
                        2
                    )
                ).commit()
            }
        }
    }

    override fun onWindowFocusChanged(hasFocus: Boolean) {
        TTClipboardManager.getInstance().onWindowFocusChanged(hasFocus)
        Context.createInstance(
            this, this, "com/bytedance/android/pi/profile/setup/headicon/CreateHeadIconActivity",
            "onWindowFocusChanged", ""
        )
        TTClipboardManager.getInstance().onWindowFocusChanged(hasFocus)
    }
}
