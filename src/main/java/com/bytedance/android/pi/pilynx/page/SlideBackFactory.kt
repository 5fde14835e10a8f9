/*
 * Supplies slide-back helpers: each call builds a new MainSlideBack for the activity with its flag
 * false.
 */
package com.bytedance.android.pi.pilynx.page

import com.bytedance.android.gaia.activity.slideback.MainSlideBack
import androidx.appcompat.app.AppCompatActivity

object SlideBackFactory : (AppCompatActivity) -> MainSlideBack {
    override fun invoke(activity: AppCompatActivity): MainSlideBack {
        return MainSlideBack(activity, false)
    }
}
