/*
 * Abstract FrameLayout base for in-app banners. A subclass supplies the style, which decides
 * whether a separate root layout is inflated. Default layout params pin the banner to the top,
 * below the status bar. Swiping up dismisses through windowHandle, which showBanner sets to its
 * controller.
 */
package app.push.banner.ui

import android.content.Context
import android.util.AttributeSet
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import app.hybrid.monitor.util.makeTouchDraggable
import app.ui.swipe.SlideDirection
import app.ui.swipe.SwipeListener
import banner.payload.BannerPayload
import banner.window.BannerController
import banner.window.BannerStyle
import net.ViewUtils

abstract class BannerView(
    context: Context,
    attrs: AttributeSet?,
    defStyleAttr: Int
) : FrameLayout(context, attrs, defStyleAttr) {

    /**
     * Stays null until showBanner assigns its controller, and while it is null dismiss does
     * nothing.
     */
    var windowHandle: BannerController? = null
    abstract val bannerViewStyle: BannerStyle

    /**
     * Null for BannerStyle.NONE, otherwise the style's layout inflated as a FrameLayout. This
     * initializer reads bannerViewStyle while the base class is still being built, so subclasses
     * must return it without relying on their own fields.
     */
    var rootBannerView: ViewGroup? =
        if (bannerViewStyle == BannerStyle.NONE) null
        else View.inflate(
            context,
            bannerViewStyle.bannerStyleLayoutId,
            null
        ) as FrameLayout
    open var bannerLayoutParams = FrameLayout.LayoutParams(
        ViewGroup.LayoutParams.MATCH_PARENT,
        ViewGroup.LayoutParams.WRAP_CONTENT
    ).apply {
        gravity = Gravity.TOP
        // Offsets the banner by the status bar height so it starts just below it.
        topMargin = ViewUtils.getStatusBarHeight(context)
    }

    init {
        makeTouchDraggable(object : SwipeListener {
            override fun onSwipe(orientation: SlideDirection) {
                // Only an upward swipe dismisses, and other directions are ignored.
                if (orientation == SlideDirection.SLIDE_UP) {
                    dismiss()
                }
            }
        })
    }

    companion object {
        const val DEFAULT_OFFSET = 0
    }

    /**
     * process the button event, different view has different event
     */
    abstract fun setActionListener(listener: (action: Int) -> Unit)

    /**
     * showBanner calls this only on first show, right after starting the slide-in animator.
     */
    abstract fun startAnimation()

    abstract fun prepare()

    /**
     * Update Content for this Banner View
     */
    abstract fun bindContent(payload: BannerPayload)

    /**
     * Delegates to the controller's dismiss with a null callback.
     */
    fun dismiss(next: (() -> Unit)? = null) {
        windowHandle?.dismiss(null)
    }
}
