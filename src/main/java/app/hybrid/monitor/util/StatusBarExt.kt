package app.hybrid.monitor.util

import android.app.Activity
import com.gyf.immersionbar.ImmersionBar

/**
 * Height of activity's status bar in pixels, as a float for layout offsets and animations.
 */
fun immersionStatusBarHeight(activity: Activity): Float =
    ImmersionBar.getStatusBarHeight(activity).toFloat()
