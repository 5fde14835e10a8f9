package app.push.innerpush

import android.app.Activity
import android.view.View
import android.view.ViewGroup
import app.push.banner.ui.PushDialogFragment
import banner.window.BannerController
import androidx.fragment.app.FragmentActivity

/**
 * 应用内视图的弹出
 *
 */
class BannerViewController : BannerController() {

    var dialogFragment: PushDialogFragment? = null

    /**
     * Ignores the view argument and acts only on the fragment last stored by showBanner;
     * exceptions are printed, not rethrown.
     */
    override fun removeBannerView(view: ViewGroup) {
        try {
            dialogFragment?.dismissAllowingStateLoss()
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    fun showBanner(view: View) {

        // The activity must be set before the banner shows, or !! throws
        val activity: Activity = bannerWindowConfig.activity!!
        val bannerLayoutParams = bannerWindowConfig.bannerLayoutParams

        val dialogFragment = PushDialogFragment()
        dialogFragment.contentView = view
        dialogFragment.bannerLayoutParams = bannerLayoutParams
        // Shown only for a FragmentActivity whose state is not saved, but the fragment is still stored
        // below.
        if (activity is FragmentActivity && !activity.supportFragmentManager.isStateSaved) {
            dialogFragment.show(activity.supportFragmentManager, "DialogBannerFragment")
        }
        this.dialogFragment = dialogFragment
    }
}
