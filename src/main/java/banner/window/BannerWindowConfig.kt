package banner.window

import android.app.Activity
import banner.payload.BannerPayload
import app.push.banner.ui.BannerView

class BannerWindowConfig {

    var payload: BannerPayload? = null

    /**
     * Must be assigned before dismiss runs, or lateinit access throws.
     */
    lateinit var bannerView: BannerView
    var activity: Activity? = null
    var displayDuration = 3000


    var autoHide = true

}
