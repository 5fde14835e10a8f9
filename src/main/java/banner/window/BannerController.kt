/*
 * Base class for banner windows. It tracks whether a banner is showing, holds its window config
 * and an optional auto-dismiss timer. dismiss slides the banner up out of view; when the animation
 * finishes, the root view is removed, the listener is called, the view is reset with prepare, and
 * showing is cleared. Subclasses decide how the view is removed.
 */
package banner.window

import android.animation.ObjectAnimator
import android.os.CountDownTimer
import android.view.ViewGroup
import app.push.banner.ui.FractionUpdateListener
import net.ViewUtils

abstract class BannerController {
    internal var dismissTimer: CountDownTimer? = null

    internal var showing = false

    lateinit var bannerWindowConfig: BannerWindowConfig

    open fun dismiss(dismissListener: (() -> Unit)? = null) {
        // Calling dismiss while not showing does nothing at all, not even invoking the listener.
        if (!showing) {
            return
        }
        val bannerView = bannerWindowConfig.bannerView
        val onAnimationEnd = {
            bannerWindowConfig.bannerView.rootBannerView?.let { removeBannerView(it) }
            dismissListener?.invoke()
            bannerWindowConfig.bannerView.prepare()
            showing = false
        }
        // Slide the banner up past the status bar
        val offsetY = -bannerView.measuredHeight.toFloat() - ViewUtils.getStatusBarHeight(bannerView.context)
        ObjectAnimator.ofFloat(bannerView.rootBannerView, "translationY", 0f, offsetY).apply {
            duration = 300L
            // onAnimationEnd is handed to FractionUpdateListener rather than run here; the timer
            // is cancelled right after the animation starts.
            addUpdateListener(FractionUpdateListener(offsetY, onAnimationEnd))
            start()
        }
        dismissTimer?.cancel()
    }

    abstract fun removeBannerView(bannerParent: ViewGroup)
}
