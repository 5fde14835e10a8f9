package app.push.innerpush

import android.app.Activity
import android.view.View
import android.view.ViewGroup
import app.push.banner.ui.PushDialogFragment
import banner.window.BannerController
import g.o.a.l_2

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
            dialogFragment?.OoooO0()
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    fun showBanner(view: View) {

        // windowContext is lateinit: reading it before it is set throws
        val activity: Activity = bannerWindowConfig.windowContext
        val bannerLayoutParams = bannerWindowConfig.bannerConfig.bannerLayoutParams

        val dialogFragment = PushDialogFragment()
        dialogFragment.contentView = view
        dialogFragment.bannerLayoutParams = bannerLayoutParams
        // Shown only for an l_2 activity whose flag is false, but the fragment is still stored
        // below.
        if (activity is l_2 && !activity.supportFragmentManager.OooOooo) {
            dialogFragment.OoooOoO(activity.supportFragmentManager, "DialogBannerFragment")
        }
        this.dialogFragment = dialogFragment
    }
}
