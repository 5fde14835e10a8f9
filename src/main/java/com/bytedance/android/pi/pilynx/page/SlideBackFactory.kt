package com.bytedance.android.pi.pilynx.page

import com.bytedance.android.gaia.activity.slideback.MainSlideBack
import g.b.a.i_2

/**
 * Each slide-back instance is a MainSlideBack built with false as its second argument.
 */
object SlideBackFactory : (i_2) -> MainSlideBack {
    override fun invoke(activity: i_2): MainSlideBack {
        return MainSlideBack(activity, false)
    }
}
