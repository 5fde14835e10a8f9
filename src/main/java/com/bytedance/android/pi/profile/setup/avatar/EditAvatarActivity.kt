/*
 * Opens the avatar editing screen through the app router and hosts the profile setup fragment for
 * it. launch puts the caller's from code into the route extras and hands the route to RouteOpener.
 * onCreate reads the code back from the intent and passes it, after the fixed first argument 2, to
 * ProfileSetupFragment.
 */
package com.bytedance.android.pi.profile.setup.avatar

import android.content.Context
import android.os.Bundle
import app.profile.setup.ProfileSetupFragment
import app.ui.base.BaseActivity
import com.bytedance.android.pi.R
import com.bytedance.bdauditsdkbase.TTClipboardManager
import app.router.route.Router
import app.router.route.RouteOpener

/**
 * 编辑个人头像界面
 */
class EditAvatarActivity : BaseActivity() {

    companion object {

        /**
         * 通过路由打开编辑头像页面，[from] 作为 "from" 参数传入
         */
        @JvmStatic
        fun launch(context: Context, from: Int) {
            val extrasBlock: ((Bundle) -> Unit)? = { it.putInt("from", from) }
            val pageName = "avatar_edit"
            val route = Router.instance.newRoute(context, "bratedor://" + pageName, "")
            // Stores from under the same "from" key that onCreate reads back.
            extrasBlock?.invoke(route.extras)
            RouteOpener.open(null, route.navigator, route)
        }
    }

    override fun immerseCommonStatusBar() = false

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.profile_setup_activity_edit_avatar)

        // Falls back to 0 when the intent carries no from value.
        val from = intent.getIntExtra("from", 0)
        supportFragmentManager.apply {
            // After recreation the fragment manager restores the existing fragment, so adding only
            // when the container is empty avoids stacking a second copy.
            if (findFragmentById(R.id.fragment_container) == null) {
                beginTransaction().add(
                    R.id.fragment_container,
                    ProfileSetupFragment.newInstance(
                        2,
                        from
                    )
                ).commit()
            }
        }
    }

    /**
     * Forwards each focus change to the clipboard manager.
     */
    override fun onWindowFocusChanged(hasFocus: Boolean) {
        TTClipboardManager.getInstance().onWindowFocusChanged(hasFocus)
        com.bytedance.knot.base.Context.createInstance(
            this, this,
            "com/bytedance/android/pi/profile/setup/avatar/EditAvatarActivity", "onWindowFocusChanged", ""
        )
        TTClipboardManager.getInstance().onWindowFocusChanged(hasFocus)
    }
}
