/*
 * Settings for one banner window: its payload, view, host activity, auto-hide flag with display
 * duration, and layout params that place it full width, content height, at the top.
 */
package banner.window

import android.app.Activity
import android.view.Gravity
import android.view.ViewGroup
import android.widget.FrameLayout
import banner.payload.BannerPayload
import app.push.banner.ui.BannerView

class BannerWindowConfig {

    var payload: BannerPayload? = null

    lateinit var bannerView: BannerView
    var activity: Activity? = null
    var displayDuration = 3000


    var autoHide = true
    /**
     * Where the banner's window sits: across the top of the screen.
     */
    var bannerLayoutParams = FrameLayout.LayoutParams(
        ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.TOP
    )

}
