/*
 * Implements the profile API as one object that passes user info reads and refreshes to
 * UserInfoManager, opens profile screens and runs the profile setup flow. attachSetupFragment
 * stores the host fragment manager, the container view and a done callback. It then picks a step
 * with resolveSetupStep and either shows ProfileSetupFragment for that step or finishes at once.
 * finishProfileCreation is the single exit: it clears the stored host and callbacks, then on the
 * main thread removes the fragment, hides the container and calls each saved callback. A chosen
 * step from 1 to 4 sets needsSetupStep, which makes the finish also create a new user room.
 */
package app.profile.impl

import android.annotation.SuppressLint
import android.app.Activity
import android.app.Application
import android.app.Dialog
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.Gravity
import android.view.View
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import app.cache.CommonSpStore
import app.core.locator.PluginManager
import app.hybrid.monitor.util.CommonUtils
import app.identity.api.RoomService
import app.pi.util.MainHandlerHolder
import j.g.a.g.v.listeners.SettingsListenerRegistry
import app.profile.settings.FeatureTipDialog
import app.profile.setup.ProfileSetupFragment
import profile.setup.avatar.CreateAvatarFragment
import app.profile.userinfo.DrawerPresenter
import app.profile.userinfo.UserInfoFragment
import com.bytedance.android.pi.friendrelation.model.UserInfo
import com.bytedance.android.pi.log.PiLog
import com.bytedance.android.pi.profile.settings.visitor.PiVisitorActivity
import com.bytedance.android.pi.profile.setup.avatar.EditAvatarActivity
import com.bytedance.android.pi.profile.userinfo.UserInfoActivity
import com.bytedance.bdauditsdkbase.Util
import com.bytedance.bdauditsdkbase.hook.InstallApkEventMonitor
import com.bytedance.knot.base.Context as KnotContext
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlin.random.Random

/**
 * The object keeps a View and a FragmentManager in static fields between attach and finish, which
 * is what this lint check reports.
 */
@SuppressLint("StaticFieldLeak")
object ProfileApiImpl : ProfileApi {

    /**
     * These hold the host from the last attachSetupFragment call, and finishProfileCreation sets
     * both to null before its main-thread post runs.
     */
    var cachedFragmentManager: FragmentManager? = null
    var containerView: View? = null

    /**
     * Filled by attachSetupFragment and addCompletionCallback. finishProfileCreation copies the
     * list and empties it, so a callback runs once for each time it was added.
     */
    val pendingDoneCallbacks = ArrayList<(Boolean) -> Unit>()
    /**
     * Built on the first getSettingsApi call and reused afterwards.
     */
    private var cachedSettingsApi: SettingsApi? = null

    /**
     * The application, set by ProfilePlugin.onLoad.
     */
    var application: Application? = null

    /**
     * The fragment manager and container given to attachSetupFragment, held until setup finishes.
     */
    val hostFragmentManager: FragmentManager?
        get() = cachedFragmentManager
    val cachedContainerView: View?
        get() = containerView

    /**
     * Ends the setup flow: removes the setup page and tells the waiting callbacks.
     */
    fun runPostSetup() {
        finishProfileCreation()
    }
    /**
     * Holds the result of the last isProfileSetupRequired call, and nothing else here writes it.
     */
    var setupRequired = false

    // ── attachSetupFragment ───────────────────────────────────────

    override fun attachSetupFragment(
        fragmentManager: FragmentManager,
        containerView: View,
        onDone: (Boolean) -> Unit
    ) {
        // A later attach overwrites the stored host, while callbacks added earlier stay queued
        // until the next finish.
        this.cachedFragmentManager = fragmentManager
        this.containerView = containerView
        pendingDoneCallbacks.add(onDone)

        // The container is shown before the step is chosen, and the finish path hides it again.
        containerView.visibility = View.VISIBLE
        val containerId = containerView.id

        val userInfo = UserInfoManager.getCachedUserInfo()
        // Without valid cached user info the flow starts at step 0 and skips resolveSetupStep, so
        // needsSetupStep is left as it was.
        if (!userInfo.isValid) {
            showFragment(fragmentManager, containerId, 0)
            return
        }

        // Example: gender 12 with stored step 3 gives 3, which is shown. Stored step 7 becomes
        // 100, which finishes at once.
        val nextStep = resolveSetupStep(userInfo)
        if (nextStep == 100) {
            finishProfileCreation()
        } else {
            showFragment(fragmentManager, containerId, nextStep)
        }
    }

    // ── getUserInfo ───────────────────────────────────────────────

    override fun getUserInfo(): UserInfo =
        UserInfoManager.getCachedUserInfo()

    // ── getCurrentUserInfo ────────────────────────────────────────

    override fun getCurrentUserInfo(): UserInfo =
        UserInfoManager.getCachedUserInfo()

    // ── setup callbacks ───────────────────────────────────────────

    override fun addCompletionCallback(callback: (Boolean) -> Unit) {
        pendingDoneCallbacks.add(callback)
    }

    // ── user info loading ─────────────────────────────────────────

    override fun initUserInfo() {
        // The loop runs on GlobalScope, tied to no lifecycle, and keeps refreshing until a refresh
        // returns valid user info.
        GlobalScope.launch {
            UserInfoManager.getCachedUserInfo()
            // Retry with a capped, jittered backoff until a valid user info is loaded.
            var delayMs = 1000L
            var userInfo = UserInfoManager.doRefreshUserInfo()
            while (!userInfo.isValid) {
                // The first retry waits exactly 1000 ms, since the range is 1000 to 1000. Later
                // retries wait a random time up to 2000, 4000 and 8000 ms, and from the fifth
                // retry on up to 15000 ms.
                delay(Random.nextLong(1000L, delayMs + 1))
                delayMs = (delayMs * 2).coerceAtMost(15000L)
                userInfo = UserInfoManager.doRefreshUserInfo()
            }
        }
    }

    override fun createProfileFragment(): Fragment {
        // The fragment gets the account's own uid, passed under the key uid.
        val uid = CommonUtils.readAccountLongValue()
        val bundle = Bundle()
        bundle.putLong("uid", uid)
        val fragment = UserInfoFragment()
        fragment.arguments = bundle
        return fragment
    }

    override fun startAvatarEdit(context: Context, result: Int) {
        EditAvatarActivity.launch(context, result)
    }

    // ── settings ──────────────────────────────────────────────────

    override fun getSettingsApi(): SettingsApi =
        cachedSettingsApi ?: synchronized(this) {
            // The check is repeated inside the lock, so two first callers still construct only one
            // SettingsApiImpl.
            cachedSettingsApi ?: SettingsApiImpl().also { cachedSettingsApi = it }
        }

    // ── activities ────────────────────────────────────────────────

    override fun getUserInfoActivityName(): String =
        UserInfoActivity::class.java.name

    override fun addVisibilityListener(listener: VisibilityListener) {
        // Listeners go into the shared SettingsListenerRegistry list, and removeVisibilityListener
        // takes them out of the same list.
        SettingsListenerRegistry.listeners.add(listener)
    }

    override fun isFeatureEnabled(): Boolean {
        return CreateAvatarFragment.isSaving
    }

    override fun isProfileSetupRequired(): Boolean {
        val userInfo = UserInfoManager.getCachedUserInfo()
        // The result is true when the cached info is invalid, the gender is below 10, or the
        // stored next step is anything but 100, the value read when none is stored.
        setupRequired = !userInfo.isValid
                || userInfo.gender < 10
                || CommonSpStore.instance.getInt("profile.next_setup_step", 100) != 100
        return setupRequired
    }

    override fun startUserInfoActivity(
        context: Context,
        uid: Long,
        enterMethod: Long?,
        fromRoomId: Long?
    ) {
        UserInfoActivity.open(context, uid, enterMethod, fromRoomId)
    }

    override fun refreshUserInfo() {
        PiLog.i("Profile@Pi", "Profile@Pi.refreshUserInfo: ")
        UserInfoManager.refreshUserInfo()
    }

    override suspend fun fetchUserInfo(force: Boolean): UserInfo? =
        UserInfoManager.getUserInfo(force)

    /**
     * Makes the same call as refreshUserInfo, without the log line.
     */
    override fun reloadUserInfo() {
        UserInfoManager.refreshUserInfo()
    }

    override fun showProfileDialog(
        activity: Activity,
        onGoToLink: (Dialog, View) -> Unit,
        onDismissLink: (Dialog, View) -> Unit,
    ) {
        FeatureTipDialog(activity, onGoToLink, onDismissLink).show()
    }

    // Closes the open end drawer, or else lets the setup fragment handle back; returns whether it was consumed.
    override fun isDrawerOpen(): Boolean {
        // With no presenter, no drawer layout or a closed end drawer, back goes to the setup
        // fragment. With no setup fragment the result is false.
        val presenter = DrawerPresenter.current?.get()
        val drawerLayout = presenter?.drawerLayout

        if (drawerLayout != null && drawerLayout.isDrawerOpen(Gravity.END)) {
            drawerLayout.closeDrawer(Gravity.END)
            return true
        }
        return ProfileSetupFragment.instance?.handleBack() ?: false
    }

    override fun startVisitorActivity(context: Context, enterFrom: Int) {
        val intent = Intent(context, PiVisitorActivity::class.java)
        intent.putExtra("enter_from", enterFrom)
        val knotContext = KnotContext.createInstance(
            context,
            PiVisitorActivity.Companion,
            "com/bytedance/android/pi/profile/settings/visitor/PiVisitorActivity\$Companion",
            "start",
            ""
        )
        // The intent is reported first. If the monitor intercepts it, the activity is not started
        // and a toast is shown instead.
        InstallApkEventMonitor.report("request_startActivity_knot", intent)
        if (!InstallApkEventMonitor.interceptMarketJump(intent)) {
            (knotContext.targetObject as Context).startActivity(intent)
        } else {
            Util.showToast("\u65e0\u6cd5\u4e0b\u8f7d\uff0c\u524d\u5f80\u5e94\u7528\u5546\u5e97\u4e0b\u8f7d")
        }
    }

    // ── helpers ───────────────────────────────────────────────────

    fun showFragment(fm: FragmentManager, containerId: Int, step: Int) {
        // replace swaps out any fragment already in the container, and commit runs the transaction
        // later, not during this call.
        ProfileSetupFragment.newInstance(step, 0).also {
            fm.beginTransaction()
                .replace(containerId, it)
                .commit()
        }
    }

    override fun removeVisibilityListener(listener: VisibilityListener) {
        SettingsListenerRegistry.listeners.remove(listener)
    }

    override fun finishProfileCreation() {
        // The flag is cleared before the launch, so a second finish does not create another room.
        if (needsSetupStep) {
            needsSetupStep = false
            GlobalScope.launch(Dispatchers.Main.immediate) {
                PluginManager.getApi(RoomService::class.java).createNewUserRoom()
            }
        }
        // The host and callbacks are taken now, so a setup attached before the post runs stays.
        val view = containerView
        val fm = cachedFragmentManager
        val callbacks = pendingDoneCallbacks.toList()
        pendingDoneCallbacks.clear()
        cachedFragmentManager = null
        containerView = null
        // Removal, hiding and callbacks run later on the main handler. With no stored host, only
        // the callbacks run.
        MainHandlerHolder.mainHandler.post {
            if (fm != null && view != null) {
                // The lookup uses the container id, so whatever fragment sits in that container is
                // removed.
                fm.findFragmentById(view.id)?.let { fragment ->
                    fm.beginTransaction()
                        .remove(fragment)
                        .commit()
                }
            }
            view?.visibility = View.GONE
            // Each callback receives true, and no path in this object passes false.
            callbacks.forEach { it(true) }
        }
    }

    /**
     * Set by resolveSetupStep and cleared by finishProfileCreation.
     */
    var needsSetupStep = false

    /**
     * A gender below 10 gives step 1. Otherwise the stored step is used, and any value above 4
     * becomes 100, meaning done. Stored 2 gives 2, and stored 9 gives 100. A value of 0 or less is
     * returned as it is and leaves the flag unset.
     */
    fun resolveSetupStep(userInfo: UserInfo): Int {
        var step = 100
        if (userInfo.gender < 10) {
            step = 1
        } else {
            step = CommonSpStore.instance.getInt("profile.next_setup_step", 100)
            if (step > 4) step = 100
        }
        // This only sets the flag; finishProfileCreation clears it.
        if (step in 1..4) needsSetupStep = true
        return step
    }
}
