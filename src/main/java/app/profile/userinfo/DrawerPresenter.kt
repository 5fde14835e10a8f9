/*
 * Wires the settings drawer of the user-info screen. On creation it finds the activity's
 * R.id.drawer DrawerLayout, locks it closed and attaches a DrawerLockListener that unlocks it only
 * while it is open. A click on a drawer button closes the drawer, then opens the matching settings
 * screen through Router or a schema. The newest instance is published through a weak reference in
 * the companion, and findDrawerLayout can repeat the lookup later.
 */
package app.profile.userinfo

import android.view.Gravity
import android.view.View
import androidx.drawerlayout.widget.DrawerLayout
import ads.schema.handler.AdsSchemaHandler
import app.core.locator.PluginManager
import app.init.AppInitHook
import app.profile.binding.SettingsBinding2
import app.router.route.Router
import app.router.route.RouteOpener
import com.bytedance.android.pi.R
import com.bytedance.android.pi.log.PiLog
import java.lang.ref.WeakReference

internal class DrawerPresenter(val fragment: UserInfoFragment) : View.OnClickListener {

    companion object {
        /**
         * Replaced by each new presenter in init. Because the reference is weak, it does not keep
         * the presenter or its fragment alive.
         */
        var current: WeakReference<DrawerPresenter>? = null

        private const val TAG: String = "Profile@Pi"
    }

    /**
     * The drawer's content, built by the first open and kept for later ones.
     */
    internal var drawerContent: SettingsBinding2? = null
    /**
     * Null until setupDrawer finds R.id.drawer in the activity, and set back to null when a later
     * lookup fails.
     */
    internal var drawerLayout: DrawerLayout? = null

    init {
        current = WeakReference(this)

        setupDrawer()
    }

    /**
     * Looks the drawer up again, for an open that comes before the activity had one.
     */
    fun findDrawerLayout() {
        setupDrawer()
    }

    fun setupDrawer() {
        // requireActivity throws if the fragment is not attached, so setup only works while the
        // fragment has an activity.
        val drawerLayout = fragment.requireActivity().findViewById<View>(R.id.drawer) as DrawerLayout?
        this.drawerLayout = drawerLayout
        if (drawerLayout == null) {
            PiLog.e(TAG, "DrawerPresenter.onAttach: drawer not found!!")
            return
        }
        // Starts locked closed, so swipes cannot open the drawer. The next line removes the
        // listener that an earlier setup stored in the view's tag, so repeated setup calls do not
        // stack listeners on the same DrawerLayout.
        drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED)
        (drawerLayout.getTag(R.id.drawer) as? DrawerLayout.DrawerListener)?.let { drawerLayout.removeDrawerListener(it) }
        // The new listener is stored in that tag for the next setup call to find and remove.
        val drawerListener: DrawerLayout.DrawerListener = DrawerLockListener(drawerLayout)
        drawerLayout.addDrawerListener(drawerListener)
        drawerLayout.setTag(R.id.drawer, drawerListener)
    }

    override fun onClick(v: View) {
        // Clicks on root_view are ignored and leave the drawer open. Every other id closes the
        // drawer, even an id with no branch below.
        if (v.id == R.id.root_view) {
            return
        }
        if (drawerLayout != null) {
            drawerLayout!!.closeDrawer(Gravity.END)
        }
        val id = v.id
        if (id == R.id.btn_debug_tools) {
            PluginManager.getApi(AppInitHook::class.java).onAttachContext(v.context)
        } else if (id == R.id.btn_notification_settings) {
            Router.instance.newRoute(fragment.requireContext(), "bratedor://" + "NotificationSettingsActivity", "")
                .let { RouteOpener.open(null, it.navigator, it) }
        } else if (id == R.id.btn_privacy_settings) {
            Router.instance.newRoute(fragment.requireContext(), "bratedor://" + "PrivacySettingsActivity", "")
                .let { RouteOpener.open(null, it.navigator, it) }
        } else if (id == R.id.btn_feedback) {
            AdsSchemaHandler.openSchema(v.context, "pilocal://webview?url=" +
                "https://app.example/pi/feoffline/inapp_core/inapp-h5/feedback-list/index.html")
        } else if (id == R.id.btn_account_and_security) {
            Router.instance.newRoute(fragment.requireContext(),
                "bratedor://" + "AccountAndSecurityActivity", "").let { RouteOpener.open(null, it.navigator, it) }
        } else if (id == R.id.btn_other_settings) {
            Router.instance.newRoute(fragment.requireContext(), "bratedor://" + "OtherSettingsActivity", "")
                .let { RouteOpener.open(null, it.navigator, it) }
        }
    }

    /**
     * Keeps the drawer locked closed while it is closed and resets the lock mode while it is open.
     */
    class DrawerLockListener(private val drawerLayout: DrawerLayout) : DrawerLayout.SimpleDrawerListener() {
        override fun onDrawerOpened(drawerView: View) {
            drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_UNDEFINED)
        }

        override fun onDrawerClosed(drawerView: View) {
            drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED)
        }
    }
}
