/*
 * Banner styles paired with layout resource ids; NONE carries 0 instead of a layout.
 */
package banner.window

import com.bytedance.android.pi.R

enum class BannerStyle(val bannerStyleLayoutId: Int) {
    PUSH(R.layout.im_view_banner_parent),
    NONE(0),
}
