/*
 * Adapts the shared user info screen to the user's own profile. Construction starts a loop that
 * refreshes UserInfoManager every 30 seconds, and onResume adds a refresh when the last one is
 * over 20 seconds old. bindClickListeners relabels buttons and routes more views to onClick, where
 * actions are gated on the cached user info. The more button lazily builds settings drawer content
 * held by a DrawerPresenter, then opens the drawer.
 */
package com.bytedance.android.pi.profile.userinfo

import android.content.Context
import android.content.Intent
import android.os.SystemClock
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.lifecycleScope
import app.download.PrivateApiManager
import app.core.locator.PluginManager
import party.api.PartyUiApi
import app.profile.impl.UserInfoManager
import app.profile.binding.SettingsBinding2
import app.profile.binding.ProfileDetailBinding
import app.profile.userinfo.DrawerPresenter
import app.profile.userinfo.UserInfoFragment
import app.ui.room.ToastUtils
import com.bytedance.android.pi.R
import com.bytedance.android.pi.profile.edit.UserInfoEditActivity
import com.bytedance.android.pi.profile.setup.avatar.EditAvatarActivity
import com.bytedance.android.pi.profile.setup.headicon.CreateHeadIconActivity
import com.bytedance.bdauditsdkbase.Util
import com.bytedance.bdauditsdkbase.hook.InstallApkEventMonitor
import kotlinx.coroutines.delay
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch
import net.NetworkStatus

class MyUserInfoPresenter(
        uid: Long,
        fragment: UserInfoFragment
) : UserInfoPresenter(uid, fragment) {
    /**
     * Holds the drawer content and layout, and is the click listener for every drawer button.
     */
    private val drawerHolder = DrawerPresenter(fragment)

    init {
        // The loop ends when the fragment's lifecycle scope is cancelled. The delay runs before
        // the refresh, so the first refresh comes 30 seconds after construction.
        fragment.lifecycleScope.launch {
            while (isActive) {
                delay(30 * 1000)
                UserInfoManager.refreshUserInfo()
            }
        }
    }

    override fun onResume(owner: LifecycleOwner) {
        super.onResume(owner)
        val instance = UserInfoManager
        // Throttled on uptime. With the last refresh at 100000 ms, resuming at 125000 ms (25000
        // elapsed) refreshes, while resuming at 115000 ms does not.
        if (SystemClock.uptimeMillis() - UserInfoManager.lastRefreshUptime > 20 * 1000) {
            instance.refreshUserInfo()
        }
    }

    override fun bindClickListeners(binding: ProfileDetailBinding) {
        super.bindClickListeners(binding)
        val activity = fragment.requireActivity()
        binding.btnMore.visibility = if (activity is UserInfoActivity) {
            View.GONE
        } else {
            View.VISIBLE
        }
        binding.followButton.setText(R.string.profile_user_info_btn_edit_profile)
        binding.messageButton.setText(R.string.profile_user_info_btn_add_friends)
        binding.emptyView.setText(R.string.profile_user_info_label_my_parties)
        // These clicks go through onClick below and its user info checks.
        binding.genderView.setOnClickListener(this@MyUserInfoPresenter)
        binding.levelView.setOnClickListener(this@MyUserInfoPresenter)
        binding.iconView.setOnClickListener(this@MyUserInfoPresenter)
    }



    override fun onEditAvatar() {
        val context: Context = fragment.requireContext()
        // Editing is allowed when private API access is off, or when it is on and the network is
        // available. Only the case of access on with no network shows the toast.
        if (!PrivateApiManager.config.privateApiAccessEnabled || NetworkStatus.isNetworkAvailable(context)) {
            EditAvatarActivity.launch(context, 1)
        } else {
            ToastUtils.showResource(context, R.string.profile_user_info_msg_cant_edit_avatar_due2_no_network)
        }
    }

    override fun onLeftClick() {
        // Does nothing until the cached user info is valid.
        if (UserInfoManager.getCachedUserInfo().isValid) {
            UserInfoEditActivity.start(fragment.requireContext())
        }
    }

    override fun onMoreClick(v: View) {
        val holder = drawerHolder
        // Content is built at most once. When the activity has no drawer_content container, the
        // content stays null and the drawer is not opened.
        if (holder.drawerContent == null) {
            val activity = holder.fragment.requireActivity()
            val layout: FrameLayout? = activity.findViewById(R.id.drawer_content)
            if (layout != null) {
                if (layout.childCount > 0) {
                    // 抽屉内容已存在时直接绑定
                    holder.drawerContent = SettingsBinding2.bind(layout.getChildAt(0))
                } else {
                    // Inflated without attaching, then added to the container below. The debug
                    // button is hidden but is still wired to the holder like the others.
                    val content = SettingsBinding2.bind(
                        LayoutInflater.from(layout.context)
                            .inflate(R.layout.profile_fragment_user_info_drawer_content, holder.drawerLayout, false)
                    )
                    content.debugButton.visibility = View.GONE
                    content.debugButton.setOnClickListener(holder)
                    content.accountButton.setOnClickListener(holder)
                    content.notificationButton.setOnClickListener(holder)
                    content.otherButton.setOnClickListener(holder)
                    content.feedbackButton.setOnClickListener(holder)
                    content.privacyButton.setOnClickListener(holder)
                    holder.drawerContent = content
                    layout.addView(content.root)
                }
            }
        }
        if (holder.drawerContent != null) {
            // The drawer layout is looked up lazily. If it still is not found, the null check
            // skips opening.
            if (holder.drawerLayout == null) {
                holder.findDrawerLayout()
            }
            holder.drawerLayout?.openDrawer(Gravity.END, true)
        }
    }

    override fun onRightClick() {
        // Passes 0 to the plugin's party dialog, while the friends click in onClick passes 1.
        val uiApi = PluginManager.getApi(PartyUiApi::class.java)
        uiApi.showPartyDialog(fragment.requireContext(), 0)
    }

    override fun onClick(v: View) {
        val info = UserInfoManager.getCachedUserInfo()
        // Every click handled here, including those passed to super, is dropped while the cached
        // info is invalid or its userStatus is 2.
        if (!info.isValid || info.userStatus == 2) return
        when (v.id) {
            R.id.label_friends, R.id.num_friends -> {
                val uiApi = PluginManager.getApi(PartyUiApi::class.java)
                uiApi.showPartyDialog(v.context, 1)
            }
            R.id.head_icon -> {
                val context = v.context
                // The start is reported to the install monitor, which may intercept it. Only when
                // it does not is the activity started, from the wrapper's target object cast to
                // Context. Otherwise a fixed toast is shown.
                val intent = Intent(context, CreateHeadIconActivity::class.java)
                val knotContext = com.bytedance.knot.base.Context.createInstance(
                    context, CreateHeadIconActivity,
                    "com/bytedance/android/pi/profile/setup/headicon/CreateHeadIconActivity\$Companion",
                    "start", ""
                )
                InstallApkEventMonitor.report("request_startActivity_knot", intent)
                if (!InstallApkEventMonitor.interceptMarketJump(intent)) {
                    (knotContext.targetObject as Context).startActivity(intent)
                } else {
                    Util.showToast("\u65e0\u6cd5\u4e0b\u8f7d\uff0c\u524d\u5f80\u5e94\u7528\u5546\u5e97\u4e0b\u8f7d")
                }
            }
            else -> super.onClick(v)
        }

    }

}
