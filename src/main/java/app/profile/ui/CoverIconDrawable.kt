/*
 * Draws a solid color with a cover icon on top, stretched to the drawable's current bounds. The
 * icon is loaded once from app resources, and if that load yields null, only the color is drawn.
 */
package app.profile.ui

import android.graphics.Canvas
import android.graphics.drawable.ColorDrawable
import android.graphics.drawable.Drawable
import app.hybrid.monitor.util.CommonUtils
import com.bytedance.android.pi.R

class CoverIconDrawable(color: Int) : ColorDrawable(color) {
    val coverIcon: Drawable?

    init {
        val resources = CommonUtils.getAppResources()
        coverIcon = resources.getDrawable(R.drawable.profile_fragment_create_head_icon_cover, null)
    }

    override fun draw(canvas: Canvas) {
        super.draw(canvas)

        val icon = coverIcon
        if (icon != null) {
            icon.bounds = bounds
            icon.draw(canvas)
        }
    }
}
