package app.core.host.ui

import androidx.appcompat.app.AppCompatActivity
import com.bytedance.android.gaia.activity.slideback.MainSlideBack

/**
 * How the container pages make their slide-back helper; a page sets the factory before its
 * onCreate runs.
 */
object SlideBackConfig {
    lateinit var slideBackFactory: (AppCompatActivity) -> MainSlideBack
}
