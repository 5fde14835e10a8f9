/*
 * Function object that builds a MainSlideBack for an activity, always passing false as the second
 * argument.
 */
package app.launch

import compat.ui.app.CertBaseActivity
import com.bytedance.android.gaia.activity.slideback.MainSlideBack

object SlideBackFactory : (CertBaseActivity) -> MainSlideBack {
    override fun invoke(activity: CertBaseActivity): MainSlideBack {
        return MainSlideBack(activity, false)
    }
}
