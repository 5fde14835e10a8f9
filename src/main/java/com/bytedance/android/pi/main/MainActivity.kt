/*
 * Hosts the main screen, a drawer layout whose content switches between a login or setup container
 * and a four-tab home of home, discovery, calendar and profile. onCreate may show a forced upgrade
 * dialog, handles the launch deep link, fetches client config, and calls checkLoginState, which
 * chooses among the authorize prompt, the login view, profile setup and the home tabs. Login
 * callbacks and a "logout" intent lead back through the same methods. Tab changes, onResume and
 * onStop emit page show and leave events named by the tab layout, with "enter_app_page" used while
 * logged out. Network and config listeners live from onStart to onStop, and the login-state
 * listener from onCreate to onDestroy.
 */
package com.bytedance.android.pi.main

import android.content.Intent
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.view.Gravity
import android.view.View
import android.widget.FrameLayout
import android.widget.LinearLayout
import androidx.drawerlayout.widget.DrawerLayout
import cn.shiqu.android.toolkit.router.PageInfo
import com.bytedance.android.pi.R
import com.bytedance.android.pi.log.PiLog
import com.bytedance.android.pi.main.settings.AppUpgradeSettings
import com.bytedance.android.pi.main.tabs.HomeTabLayout
import com.bytedance.android.pi.model.common.ClientConfig
import com.bytedance.android.pi.network.NetworkChangeReceiver
import com.bytedance.bdauditsdkbase.TTClipboardManager
import com.bytedance.ug.sdk.deeplink.DeepLinkApi
import com.ss.android.common.app.AbsApplication
import com.ss.android.common.lib.AppLogNewUtils
import com.unity3d.player.UnityPlayerManager
import app.auth.api.model.UserInfo
import app.hybrid.monitor.util.CommonUtils
import app.account.login.LoginCallback
import app.account.login.LoginMethod
import app.account.login.LoginService
import sdk.holder.SdkHolder
import app.login.callback.ActionListener
import app.config.ClientConfigListener
import app.config.ClientConfigService
import app.main.friend.UpgradeLinkClickAction
import app.calendar.ui.CalendarFragment
import app.calendar.ui.CalendarPreferences
import party.api.ScrollController
import app.deeplink2.DeepLinkManager
import app.discovery.main.DiscoveryFragment
import app.home.HomeFragment
import app.deeplink.flags.SchemeFlags
import app.deeplink2.DeepLinkFlushTask
import app.home2.TabClickListener
import app.home2.TabItemConfig
import app.home2.TabItemView
import app.home2.TabPlaceholder
import app.settings.listener.OptimizeSettings
import app.profile.impl.ProfileApi
import app.core.locator.PluginManager
import app.search.repository.SearchHistoryRepository
import app.cache.CommonSpStore
import app.analytics.LaunchState
import app.analytics.PageExtra
import app.ui.base.BaseActivity
import app.idle.DelayedIdleHandler
import app.ui.base.PageInfoHolder
import app.im.avatar.getColorCompat
import app.share.panel.ShareLinkDialog
import settings.core.ServiceLocator
import app.analytics.TimeConfig
import org.json.JSONObject
import java.util.ArrayList

class MainActivity : BaseActivity(), ScrollController, LoginCallback,
    HomeTabLayout.TabChangeListener, ClientConfigListener {
    /**
     * Set from createLoginView in showLoginFragment. While it is set, isLoginInProgress delegates
     * to it, and onLoginCompleted sets it back to null.
     */
    var loginFragment: LoginCallback? = null
    /**
     * Built with ActivityMainInflater as the factory; every view access in this class goes through
     * this binding.
     */
    val binding by CommonUtils.viewBinding(this, ActivityMainInflater)
    val tabBuilder: TabPlaceholder
    /**
     * Added in onStart and removed in onStop, so its toast can appear only while the activity is
     * started.
     */
    val networkListener = NetworkInvalidHandler()

    init {
        tabBuilder = TabPlaceholder()
    }

    /**
     * Reading returns the tab layout's selected index, and assigning selects that tab. Assignments
     * in showHomeTabs, onConfigChanged and onNewIntent therefore switch the visible tab, and
     * onStop reads it to name the page being left.
     */
    override var scrollPosition: Int
        get() = binding.tabLayout.selectedIndex
        set(index) {
            binding.tabLayout.selectTab(index)
        }

    /**
     * Kept in a field so the exact instance registered in onCreate can be removed again in
     * onDestroy.
     */
    val loginStateCallback: (isLoggedIn: Boolean) -> Unit = { isLogin ->
        if (isLogin) {
            // tabItems stays null until showHomeTabs runs. Index 2 is the calendar tab in the
            // order showHomeTabs builds, and the safe cast skips the refresh if that slot holds
            // another fragment.
            binding.tabLayout.tabItems?.let {
                (it[2].fragment as? CalendarFragment)?.requestCalendarData(true)
            }
            // Appends the login service's getSessionTimeout value to the prefix, so search history
            // is read and written under a key that changes with that value.
            SearchHistoryRepository.historyKey = "SEARCH_KEY_HISTORY${PluginManager.getApi(LoginService::class.java).getSessionTimeout()}"
        } else {
            // On logout both cached calendar entries are overwritten with empty strings.
            with(CalendarPreferences.spStore) {
                putString("party_calendar_resp", "")
                putString("party_calendar_uid", "")
            }
        }
    }

    /**
     * The passed config is ignored and the current one is read from the service. With
     * matchLocation on, a user on tab 1 (discovery) is moved to tab 0 (home), which is also the
     * start tab showHomeTabs is given when matchLocation is true.
     */
    override fun onConfigChanged(clientConfig: ClientConfig) {
        val position = scrollPosition
        if (ClientConfigService.getConfig().matchLocation && position == 1) {
            scrollPosition = 0
        }
    }

    /**
     * The success event is sent only while SdkHolder.sdkInstance is non-null, and that field is
     * then cleared, so a later callback does not report again. Afterwards the login status is
     * checked, a leave event is emitted for the logged-out page, the login view is dropped, and
     * control routes to setup or home.
     */
    override fun onLoginCompleted(loginMethod: LoginMethod, userInfo: UserInfo) {
        if (SdkHolder.sdkInstance != null) {
            val json = JSONObject()
            CommonUtils.putSafely(json, "pi_current_page", "enter_app_page")
            CommonUtils.putSafely(json, "pi_login_method", loginMethod.method)
            CommonUtils.putSafely(json, "pi_login_result", 1)
            CommonUtils.putSafely(json, "login_error_code", "0")
            CommonUtils.putSafely(json, "login_error_msg", "success")
            AppLogNewUtils.onEventV3("pi_login_result", json)
            PiLog.d("LoginMonitor", "pi_login_result -> $json")
            SdkHolder.sdkInstance = null
        }
        PluginManager.getApi(LoginService::class.java).checkLoginStatus(supportFragmentManager)
        this.onPageLeaveEvent("enter_app_page")
        loginFragment = null
        showLoginOrHome()
    }

    override fun onLoginError(loginMethod: LoginMethod, errCode: String?, errMsg: String?) {
        PiLog.w("PiMainActivity", "loginMethod = ${loginMethod.name}, errCode = ${errCode}, errMsg = ${errMsg}")
        // Failures from LOGIN_BY_DOUYIN_WEB with code "-1001" are not reported. Every other
        // failure reports result 0, using "-1" and "unknown" when the code or message is null. The
        // screen and loginFragment are left unchanged in all cases.
        if (loginMethod != LoginMethod.LOGIN_BY_DOUYIN_WEB || errCode != "-1001") {
            if (SdkHolder.sdkInstance != null) {
                val json = JSONObject()
                CommonUtils.putSafely(json, "pi_current_page", "enter_app_page")
                CommonUtils.putSafely(json, "pi_login_method", loginMethod.method)
                CommonUtils.putSafely(json, "pi_login_result", 0)
                CommonUtils.putSafely(json, "login_error_code", errCode ?: "-1")
                CommonUtils.putSafely(json, "login_error_msg", errMsg ?: "unknown")
                AppLogNewUtils.onEventV3("pi_login_result", json)
                PiLog.d("LoginMonitor", "pi_login_result -> $json")
                SdkHolder.sdkInstance = null
            }
        }
    }

    /**
     * The tab layout's children are the TabItemViews added by showHomeTabs in tab order, so
     * position is a tab index and showTips becomes that tab's badge number. An out-of-range index
     * gives null, and nothing happens.
     */
    override fun scrollTo(position: Int, showTips: Int) {
        (binding.tabLayout.getChildAt(position) as? TabItemView)?.setTipNumber(showTips)
    }

    override fun getPageInfo(): PageInfo {
        return buildPageInfo(binding.tabLayout.selectedIndex)
    }

    override fun customPageShowEvent(): Boolean {
        return true
    }

    /**
     * The shared PageInfoHolder is updated first, then the leave event for the old tab and the
     * show event for the new one. If the old tab has no page name, no leave event is sent and the
     * show event gets null as its previous page.
     */
    override fun onTabChanged(oldTab: Int, newTab: Int) {
        val newPageInfo = buildPageInfo(newTab)
        PageInfoHolder.pageInfo = newPageInfo
        val oldPageName = binding.tabLayout.getPageName(oldTab)
        if (oldPageName != null) {
            this.onPageLeaveEvent(oldPageName)
        }
        val newPageName = binding.tabLayout.getPageName(newTab)
        if (newPageName != null) {
            this.onPageShowEvent(newPageName, oldPageName)
        }
    }

    override fun isLoginInProgress(): Boolean {
        return loginFragment?.isLoginInProgress() == true
    }

    fun checkLoginState() {
        // When authorize returns true, the home container is hidden and the splash background is
        // shown. The listener then continues later: confirming opens the login view, and
        // cancelling finishes the activity. When it returns false, the flow continues at once, to
        // setup or home if logged in and to the login view if not. UnityPlayerManager.prevInit
        // runs on both paths.
        val shown =
            PluginManager.getApi(LoginService::class.java).authorize(this, object : ActionListener {
                override fun onConfirm() {
                    UnityPlayerManager.prevInit(this@MainActivity)
                    showLoginFragment()
                    DeepLinkManager.handleFullyDrawn(this@MainActivity)
                }

                override fun onCancelAction() {
                    finish()
                }
            })
        if (shown) {
            binding.homePageContainer.visibility = View.GONE
            binding.rootView.setBackgroundResource(R.drawable.bg_splash)
        } else {
            UnityPlayerManager.prevInit(this)

            if (PluginManager.getApi(LoginService::class.java).isLogin()) {
                showLoginOrHome()
            } else {
                showLoginFragment()
            }
        }
    }

    /**
     * If the activity was started with a from-info PageInfo extra and the tab has no page name,
     * that extra is returned as is. Otherwise a new PageInfo is chained to the extra, which may be
     * null, with the from and schema extras defaulting to "". For example, before the tabs exist
     * getPageName gives null, so pageName is "" and an existing extra is reused.
     */
    fun buildPageInfo(tabId: Int): PageInfo {
        val pageName = binding.tabLayout.getPageName(tabId) ?: ""
        val activityExtra = intent.getParcelableExtra<PageInfo>("__supreme_extra_from_info")
        return if (activityExtra == null || pageName.isNotEmpty()) {
            PageInfo(
                activityExtra,
                pageName,
                intent.getStringExtra("__supreme_router__extra_from") ?: ""
            ).also {
                it.schemaUri = intent.getStringExtra("__supreme_router__extra_schema_uri") ?: ""
            }
        } else {
            activityExtra
        }
    }

    /**
     * finishProfileCreation runs first. If setup is still required, the setup fragment fills the
     * login container, and its completion hides that container and shows the home tabs. The start
     * tab is 1 when matchLocation is false and 0 when it is true, in both branches.
     */
    fun showLoginOrHome() {
        val userApi = PluginManager.getApi(ProfileApi::class.java)
        userApi.finishProfileCreation()
        if (userApi.isProfileSetupRequired()) {
            binding.homePageContainer.visibility = View.GONE
            userApi.attachSetupFragment(
                supportFragmentManager,
                binding.loginFragmentContainer
            ) { _ ->
                binding.loginFragmentContainer.visibility = View.GONE
                showHomeTabs(if (!ClientConfigService.getConfig().matchLocation) 1 else 0)
                DeepLinkManager.handleFullyDrawn(this@MainActivity)
            }
            val lunchState = LaunchState.getInstance()
            // Timings are reported and cleared on both paths. Only the first report after a push
            // launch also records state 3, and the reported flag keeps it from being recorded
            // twice.
            if (lunchState.launchedFromPush && !lunchState.reported) {
                lunchState.state = 3
                lunchState.reported = true
                TimeConfig.reportAndClear()
            } else {
                TimeConfig.reportAndClear()
            }
        } else {
            showHomeTabs(if (!ClientConfigService.getConfig().matchLocation) 1 else 0)
        }
    }

    fun showLoginFragment() {
        // The home container stays visible under the login view only if the user is already logged
        // in.
        binding.homePageContainer.visibility =
            if (PluginManager.getApi(LoginService::class.java).isLogin()) View.VISIBLE else View.GONE
        loginFragment =
            PluginManager.getApi(LoginService::class.java).createLoginView(
                this,
                binding.loginFragmentContainer, this
            )
        binding.drawerLayout.closeDrawers()
        val lunchState = LaunchState.getInstance()
        // This mirrors showLoginOrHome, but a first report after a push launch records state 2
        // here.
        if (lunchState.launchedFromPush && !lunchState.reported) {
            lunchState.state = 2
            lunchState.reported = true
            TimeConfig.reportAndClear()
        } else {
            TimeConfig.reportAndClear()
        }
    }

    /**
     * The splash background set by checkLoginState is cleared. Each call creates new fragment
     * instances and rebuilds the tab views. The fixed order 0 home, 1 discovery, 2 calendar, 3
     * profile is relied on by loginStateCallback, onConfigChanged and the default start tab.
     */
    fun showHomeTabs(position: Int) {
        binding.rootView.setBackgroundDrawable(null)
        binding.homePageContainer.visibility = View.VISIBLE
        val layout = binding.tabLayout
        val fragmentManager = supportFragmentManager
        val context = layout.context
        val tabItems = ArrayList<TabItemConfig>()

        val homeTab = TabItemConfig.Builder(HomeFragment())
        homeTab.selectedIcon = R.drawable.main_ic_tab_home_selected
        homeTab.unselectedIcon = R.drawable.main_ic_tab_home_unselected
        homeTab.selectedColor = context.getColorCompat(R.color.tab_text_selected)
        homeTab.unselectedColor = context.getColorCompat(R.color.tab_text_unselected)
        homeTab.text(context.getString(R.string.tab_name_home))
        tabItems.add(homeTab.build())

        val discoveryTab = TabItemConfig.Builder(DiscoveryFragment())
        discoveryTab.selectedIcon = R.drawable.main_ic_tab_discovery_selected
        discoveryTab.unselectedIcon = R.drawable.main_ic_tab_discovery_unselected
        discoveryTab.selectedColor = context.getColorCompat(R.color.tab_text_selected)
        discoveryTab.unselectedColor = context.getColorCompat(R.color.tab_text_unselected)
        discoveryTab.text(context.getString(R.string.tab_name_discovery))
        tabItems.add(discoveryTab.build())

        val calendarTab = TabItemConfig.Builder(CalendarFragment())
        calendarTab.selectedIcon = R.drawable.main_ic_tab_calendar_selected
        calendarTab.unselectedIcon = R.drawable.main_ic_tab_calendar_unselected
        calendarTab.selectedColor = context.getColorCompat(R.color.tab_text_selected)
        calendarTab.unselectedColor = context.getColorCompat(R.color.tab_text_unselected)
        calendarTab.text(context.getString(R.string.tab_name_calendar))
        tabItems.add(calendarTab.build())

        val mineTab = TabItemConfig.Builder(PluginManager.getApi(ProfileApi::class.java).createProfileFragment())
        mineTab.selectedIcon = R.drawable.main_ic_tab_mine_selected
        mineTab.unselectedIcon = R.drawable.main_ic_tab_mine_unselected
        mineTab.selectedColor = context.getColorCompat(R.color.tab_text_selected)
        mineTab.unselectedColor = context.getColorCompat(R.color.tab_text_unselected)
        mineTab.text(context.getString(R.string.tab_name_mine))
        tabItems.add(mineTab.build())

        layout.tabItems = tabItems
        layout.fragmentManager = fragmentManager
        // Old item views are removed first, so a repeated call, for example after logout, does not
        // duplicate the tabs.
        layout.removeAllViews()
        layout.tabItems?.let { items ->
            // One equally weighted item view per tab
            for (index in items.indices) {
                val itemView = TabItemView(layout.context)
                itemView.bind(items[index])
                itemView.setOnClickListener(TabClickListener(layout, index))
                // A width of 0 with weight 1 makes the LinearLayout split its width equally among
                // the tabs.
                val params = LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.MATCH_PARENT)
                params.weight = 1.0f
                params.gravity = Gravity.CENTER
                layout.addView(itemView, params)
            }
            // findViewById on the layout searches only its own descendants. If no container with
            // this id lies inside it, nothing is cleared.
            layout.findViewById<FrameLayout>(R.id.tab_fragment_container)
                ?.removeAllViews()
        }
        layout.setOnTabChangeListener(this)
        scrollPosition = position
        // Adds a DelayedIdleHandler, built with the app context and 1000L, to this thread's
        // message queue, which calls it when the queue goes idle.
        Looper.myQueue().addIdleHandler(DelayedIdleHandler(CommonUtils.getAppContext(), 1000L))
        PluginManager.getApi(LoginService::class.java).activityHandler.addListener(this)
    }

    override fun onBackPressed() {
        // Back is swallowed while the profile drawer is open. It is also swallowed when home is
        // hidden and either the user is logged in with auto login enabled, or logged out with a
        // login in progress. For example, a logged-out user on the login view with no login
        // running leaves the activity.
        val shouldRetainActivity = (binding.homePageContainer.visibility != View.VISIBLE
                && (if (PluginManager.getApi(LoginService::class.java).isLogin()) {
            PluginManager.getApi(LoginService::class.java).isAutoLoginEnabled()
        } else {
            isLoginInProgress()
        })) || PluginManager.getApi(ProfileApi::class.java).isDrawerOpen()
        if (shouldRetainActivity) {
            return
        }
        super.onBackPressed()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        // The theme is set before super.onCreate so that it applies when the window and views are
        // created.
        setTheme(R.style.Theme_Light_NoActionBar)
        super.onCreate(savedInstanceState)

        //强制升级版本弹窗
        val appUpgradeModel =
            ServiceLocator.get(AppUpgradeSettings::class.java).getAppUpgradeObj()?.let { upgradeObj ->
                // JSON Parsing
                val availableVersion = upgradeObj.optString("available_version")
                val sourceUrl = upgradeObj.optString("source_url")
                val title = upgradeObj.optString("title")
                val subtitle = upgradeObj.optString("subtitle")
                val sureText = upgradeObj.optString("sure_text")
                val showClose = upgradeObj.optBoolean("show_close", true)
                // For example, available_version "13100" with a non-empty source_url builds the
                // dialog. "12000", a non-numeric value (read as 0), or an empty url yields null
                // and no dialog. Empty title, subtitle or button text falls back to string
                // resources, and show_close defaults to true.
                if ((availableVersion.toIntOrNull() ?: 0) > 13000 && sourceUrl.isNotEmpty()) {
                    // Show dialog with forceUpdate parameters
                    ShareLinkDialog(
                        this,
                        ShareLinkDialog.ShareLinkDialogConfig(this).apply {
                            this.title = title.ifEmpty {
                                getString(R.string.app_upgrade_force_dialog_title)
                            }
                            content = subtitle.ifEmpty {
                                getString(R.string.app_upgrade_force_dialog_subtitle)
                            }
                            actionText = sureText.ifEmpty {
                                getString(R.string.app_upgrade_force_dialog_button)
                            }
                            hasSecondaryAction = false
                            showCloseIcon = showClose
                            // The dialog cannot be cancelled and has no secondary action, so its
                            // action button, and the close icon when enabled, are its only exits.
                            cancelable = false
                            onActionClick =
                                UpgradeLinkClickAction(sourceUrl, this@MainActivity)
                        }
                    )
                } else null
            }
        // The dialog is shown before the login flow starts, and the rest of onCreate continues
        // beneath it.
        appUpgradeModel?.show()
        DeepLinkManager.handleIntent(this, intent)
        ClientConfigService.fetchConfig()
        // Locking the drawer closed stops it from being swiped open.
        binding.drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED)
        val basicFeature =
            CommonSpStore.getBooleanWithDefault("basic_feature", false)
        // When the stored "basic_feature" flag is true, the user info activity is started before
        // the login check runs.
        if (basicFeature) {
            // open basic feature
            PluginManager.getApi(ProfileApi::class.java).startUserInfoActivity(this, 0)
        }
        checkLoginState()

        PluginManager.getApi(LoginService::class.java).setLoginStateListener(loginStateCallback)
        // The launch log is reported only when the activity was started with the launcher
        // category.
        if (intent?.hasCategory(Intent.CATEGORY_LAUNCHER) == true) {
            DeepLinkApi.getLaunchLogManager().report("enter_launch", null, "MainActivity")
        }
    }

    override fun onDestroy() {
        PluginManager.getApi(LoginService::class.java).removeLoginStateListener(loginStateCallback)
        super.onDestroy()
    }

    /**
     * Only an "enter_from" value of "logout" reruns the login check and reselects the default tab.
     * super.onNewIntent does not replace getIntent, so buildPageInfo keeps reading the original
     * intent's extras.
     */
    override fun onNewIntent(intent: Intent?) {
        super.onNewIntent(intent)
        val type = intent?.extras?.getString("enter_from")
        if ("logout" == type) {
            checkLoginState()
            scrollPosition = if (!ClientConfigService.getConfig().matchLocation) 1 else 0
        }
    }

    override fun onPageShowEvent(
        currentPage: String,
        prevPage: String?,
        pageData: String?,
        extra: PageExtra?
    ) {
        // Only the "profile" page has its extra replaced, by a TimeConfig built from the login
        // service's getSessionTimeout value. Every other page passes its extra through unchanged.
        super.onPageShowEvent(currentPage, prevPage, pageData, if (currentPage == "profile") {
            TimeConfig(PluginManager.getApi(LoginService::class.java).getSessionTimeout()) } else {
            extra })
    }

    override fun onResume() {
        super.onResume()

        // Logged in, the show event names the current tab, with the previous tab as prevPage.
        // Logged out, it names "enter_app_page", the same page onStop and onLoginCompleted leave.
        if (PluginManager.getApi(LoginService::class.java).isLogin()) {
            val currentPageName = binding.tabLayout.getCurrentTabPageName()
            currentPageName?.let { this@MainActivity.onPageShowEvent(it, binding.tabLayout.getOldTabPageName()) }
        } else {
            this@MainActivity.onPageShowEvent("enter_app_page")
        }

        // This runs until SchemeFlags.enabled is set, and then never again in the process. It
        // proceeds only when bit 2L of the optimize value is clear: a value of 5 gives 5 and 2 =
        // 0, so the flush task is posted at the front of the main queue, while 6 gives 2 and it is
        // skipped.
        if (!SchemeFlags.enabled) {
            val appContext = AbsApplication.getAppContext()
            if ((OptimizeSettings.loadOptimizeValue(appContext) and 2L) == 0L) {
                SchemeFlags.enabled = true
                Handler(Looper.getMainLooper()).postAtFrontOfQueue(DeepLinkFlushTask.INSTANCE)
            }
        }
    }

    override fun onStart() {
        super.onStart()
        NetworkChangeReceiver.addListener(networkListener)
        ClientConfigService.listeners.add(this)
    }

    override fun onStop() {
        super.onStop()
        NetworkChangeReceiver.removeListener(networkListener)
        ClientConfigService.listeners.remove(this)
        // This mirrors onResume by emitting the matching leave event, for the selected tab or for
        // "enter_app_page".
        if (PluginManager.getApi(LoginService::class.java).isLogin()) {
            val currentPageName = binding.tabLayout.getPageName(scrollPosition)
            currentPageName?.let { this@MainActivity.onPageLeaveEvent(it) }
        } else {
            this@MainActivity.onPageLeaveEvent("enter_app_page")
        }
    }

    override fun onWindowFocusChanged(hasFocus: Boolean) {
        // Forwards the focus state to TTClipboardManager twice with the same value, once before
        // and once after the Context.createInstance call, which receives this class's and this
        // method's names and whose result is not kept.
        TTClipboardManager.getInstance().onWindowFocusChanged(hasFocus)
        com.bytedance.knot.base.Context.createInstance(
            this,
            this,
            "com/bytedance/android/pi/main/MainActivity",
            "onWindowFocusChanged"
        )
        TTClipboardManager.getInstance().onWindowFocusChanged(hasFocus)
    }

    override fun immerseCommonStatusBar(): Boolean {
        return false
    }
}
