package app.profile.impl

import android.app.Activity
import android.app.Dialog
import android.content.Context
import android.view.View
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import com.bytedance.android.pi.friendrelation.model.UserInfo

/**
 * Entry point to the profile module: setup flow, user info, profile screens, settings and dialogs.
 */
interface ProfileApi {

    // ── Fragment container ─────────────────────────────────────────

    /**
     * Shows the profile setup fragment in [containerView] and registers
     * [onDone] as a completion callback.
     */
    fun attachSetupFragment(
        fragmentManager: FragmentManager,
        containerView: View,
        onDone: (Boolean) -> Unit
    )

    // ── User info access ───────────────────────────────────────────
    fun getUserInfo(): UserInfo
    fun getCurrentUserInfo(): UserInfo

    // ── Setup flow ─────────────────────────────────────────────────
    fun addCompletionCallback(callback: (Boolean) -> Unit)
    /**
     * ProfileApiImpl retries in the background until the refreshed user info is valid.
     */
    fun initUserInfo()

    // ── Profile fragments ──────────────────────────────────────────
    fun createProfileFragment(): Fragment
    fun startAvatarEdit(context: Context, result: Int)

    // ── Settings ───────────────────────────────────────────────────
    fun getSettingsApi(): SettingsApi

    // ── Activities ─────────────────────────────────────────────────
    fun getUserInfoActivityName(): String

    // ── Visibility ─────────────────────────────────────────────────
    fun addVisibilityListener(listener: VisibilityListener)
    fun removeVisibilityListener(listener: VisibilityListener)
    /**
     * ProfileApiImpl returns the avatar fragment's saving flag here.
     */
    fun isFeatureEnabled(): Boolean

    /**
     * True when user info is invalid, gender is below 10, or a setup step other than 100 is
     * stored.
     */
    fun isProfileSetupRequired(): Boolean

    /**
     * Ends the profile setup step: removes the setup fragment and its container from the host and
     * tells the completion callbacks. Safe to call when no setup is showing.
     */
    fun finishProfileCreation()

    fun startUserInfoActivity(context: Context, uid: Long, enterMethod: Long? = null, fromRoomId: Long? = null)

    fun refreshUserInfo()

    suspend fun fetchUserInfo(force: Boolean): UserInfo?

    fun reloadUserInfo()

    fun showProfileDialog(
        activity: Activity,
        onGoToLink: (Dialog, View) -> Unit,
        onDismissLink: (Dialog, View) -> Unit
    )

    /**
     * Closes an open end drawer or forwards back to the setup fragment; true means the back press
     * was consumed.
     */
    fun isDrawerOpen() : Boolean

    fun startVisitorActivity(context: Context, enterFrom: Int)

}
