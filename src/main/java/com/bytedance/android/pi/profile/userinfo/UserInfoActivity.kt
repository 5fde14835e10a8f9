/*
 * Opens a user's profile page through the router and hosts the user-info fragment that shows it.
 * The companion's open() packs the user id and the optional room ids into the route extras, and
 * onCreate reads them back under the same keys. If no user id arrived, the activity closes at
 * once; otherwise it inflates the host layout and adds the fragment. The three ids are kept in
 * fields so the page-show analytics event can report them.
 */
package com.bytedance.android.pi.profile.userinfo

import android.os.Bundle
import android.view.View
import app.router.route.RouteOpener
import app.hybrid.monitor.util.CommonUtils
import app.analytics.PageExtra
import app.analytics.TimeConfig
import app.profile.binding.FragmentHostBinding
import app.profile.userinfo.UserInfoFragment
import app.ui.base.BaseActivity
import com.bytedance.android.pi.R
import com.bytedance.bdauditsdkbase.TTClipboardManager
import com.bytedance.knot.base.Context
import app.router.route.Router

class UserInfoActivity : BaseActivity(), View.OnClickListener {
    private lateinit var binding: FragmentHostBinding
    private var uid = 0L
    private var fromRoomId = 0L
    private var roomCurrentPartyId = 0L

    override fun immerseCommonStatusBar() = false

    companion object {
        fun open(context: android.content.Context, uid: Long, fromRoomId: Long?, roomCurrentPartyId: Long?) {
            val route = Router.instance
                    .newRoute(context, "bratedor://profile", "")
                    .apply {
                        extras.putLong("uid", uid)
                        // A null room id puts no extra into the route, and onCreate then reads
                        // that id back as 0.
                        fromRoomId?.let { extras.putLong("from_room_id", it) }
                        roomCurrentPartyId?.let { extras.putLong("room_current_party_id", it) }
                    }
            RouteOpener.open(null, route.navigator, route)
        }
    }

    override fun initImmersionBar() {}

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        uid = intent.getLongExtra("uid", 0)
        // getLongExtra returns its default of 0 when the extra is absent, so 0 means no user was
        // given. Returning before inflation leaves binding uninitialised.
        if (uid == 0L) {
            finish()
            return
        }
        fromRoomId = intent.getLongExtra("from_room_id", 0)
        roomCurrentPartyId = intent.getLongExtra("room_current_party_id", 0)

        binding = FragmentHostBinding.inflate(layoutInflater)
        setContentView(binding.root)
        CommonUtils.applyTitleBarMargin(this, binding.btnBack)
        // After recreation the fragment manager restores the fragment on its own, so this check
        // keeps a second copy from being added on top.
        if (supportFragmentManager.findFragmentById(R.id.fragment_container) == null) {
            val fragment = UserInfoFragment()
            // The fragment gets only the user id; the room ids stay in this activity.
            fragment.arguments = Bundle().apply { putLong("uid", uid) }
            supportFragmentManager.beginTransaction()
                    .add(R.id.fragment_container, fragment)
                    .commit()
        }
        binding.btnBack.setOnClickListener(this)
    }

    override fun getPageName() = "profile"

    override fun onPageShowEvent(currentPage: String, referrer: String?, source: String?, extra: PageExtra?) {
        // The extra passed in by the caller is dropped and replaced with a TimeConfig built from
        // this page's user id and room ids.
        super.onPageShowEvent(currentPage, referrer, source, TimeConfig(uid, fromRoomId, roomCurrentPartyId))
    }

    override fun onWindowFocusChanged(hasFocus: Boolean) {
        TTClipboardManager.getInstance().onWindowFocusChanged(hasFocus)
        Context.createInstance(this, this, "com/bytedance/android/pi/profile/userinfo/UserInfoActivity",
                "onWindowFocusChanged", "")
        TTClipboardManager.getInstance().onWindowFocusChanged(hasFocus)
    }

    override fun onClick(v: View) {
        when (v.id) {
            // The back button is the only view given this listener, in onCreate.
            R.id.btn_back -> onBackPressed()
        }
    }
}
