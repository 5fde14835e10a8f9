/*
 * Builds a banner window config for the current top activity and drives a BannerViewController
 * through showing it. showBanner creates the controller and attaches a config whose view gets the
 * controller as its handle. It arms a DismissTimer when auto-hide is on, then sets the payload and
 * restarts that timer. On first show it binds the content, slides the root in from above, and
 * hands it to the controller.
 */
package app.push.banner.ui

import android.animation.ObjectAnimator
import android.app.Activity
import app.push.innerpush.BannerViewController
import banner.handler.TopActivityHolder
import banner.payload.BannerPayload
import banner.window.BannerController
import banner.window.BannerWindowConfig
import banner.window.DismissTimer
import com.bytedance.android.pi.push.innerpush.model.NotificationBannerInfo
import net.ViewUtils

internal fun getCurrentActivity(): Activity? = TopActivityHolder.shared.topActivity

internal fun createBannerConfig(
    bannerInfo: BannerPayload
): BannerWindowConfig? {
    val activity = getCurrentActivity()
    // With no top activity there is nothing to attach to, so the caller gets null.
    if (activity == null) return null
    val config = BannerWindowConfig()
    // The payload must be a NotificationBannerInfo or this cast throws.
    config.autoHide = (bannerInfo as NotificationBannerInfo).needAutoDismiss()
    config.payload = bannerInfo
    config.activity = activity
    // Milliseconds, and used only as the DismissTimer length when autoHide is set.
    config.displayDuration = 5000
    config.bannerView = NotificationBannerView(activity)
    return config
}

fun showBanner(notificationBannerInfo: NotificationBannerInfo): BannerController? {
    // This guard is what the !! on createBannerConfig below relies on, because both read the same
    // top activity.
    getCurrentActivity() ?: return null
    val controller = BannerViewController()

    // set view
    createBannerConfig(notificationBannerInfo)!!.also {
        controller.bannerWindowConfig = it
        // Lets the view's swipe-up dismissal reach this controller.
        it.bannerView.windowHandle = controller
    }

    // reset the dismiss timer
    if (controller.bannerWindowConfig.autoHide) {
        // Cancels any previous timer before replacing it so that two timers never run for one
        // controller.
        controller.dismissTimer?.cancel()
        controller.dismissTimer =
            DismissTimer(
                controller,
                controller.bannerWindowConfig.displayDuration.toLong()
            )
    }

    // set banner content
    val newBannerConfig = createBannerConfig(notificationBannerInfo)!!
    // A second config is built only to take its payload, and if that is null the controller is
    // returned without binding or showing.
    val newPayload = newBannerConfig.payload ?: return controller
    controller.bannerWindowConfig.payload = newPayload
    // Cancel then start restarts the countdown, and this only happens when a timer was set.
    controller.dismissTimer?.let {
        it.cancel()
        it.start()
    }
    // binding content
    if (controller.showing) {
        // Already visible, so only the content is refreshed, with no animation.
        controller.bannerWindowConfig.bannerView.bindContent(newPayload)
    } else {
        // Set before animating so later payloads for this controller take the rebind path.
        controller.showing = true
        controller.bannerWindowConfig.bannerView.also {
            it.bindContent(newPayload)
            // Slides from minus (66 dp plus status bar height) to 0 over 300 ms; for example, at
            // density 3 with a 72 px status bar it starts at -270 px.
            val animator = ObjectAnimator.ofFloat(
                it.rootBannerView,
                "translationY",
                -ViewUtils.dpToPx(it.context, 66f)
                        - ViewUtils.getStatusBarHeight(it.context),
                0f
            )
            animator.duration = 300L
            animator.start()
            it.startAnimation()
        }
        val newBanner = controller.bannerWindowConfig.bannerView
        controller.bannerWindowConfig.bannerView.rootBannerView.let {
            // A null root means style NONE, so the banner view itself becomes the root that is
            // shown; otherwise the view is added into the inflated root.
            if (it == null) {
                controller.bannerWindowConfig.bannerView.rootBannerView =
                    newBanner
                controller.showBanner(newBanner)
            } else {
                it.addView(newBanner)
                controller.showBanner(it)
            }
        }
    }

    return controller
}
