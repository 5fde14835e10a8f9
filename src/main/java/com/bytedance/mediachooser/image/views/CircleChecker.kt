/*
 * Draws a circular check mark whose check setter rebuilds an oval background and shows or hides
 * the icon. Checked means filled with the theme color; unchecked means transparent with a 1 dp
 * stroke. themeColor is read only when a background is built, so setting it afterwards does not
 * repaint until check is set again.
 */
package com.bytedance.mediachooser.image.views

import android.content.Context
import android.graphics.drawable.GradientDrawable
import android.util.AttributeSet
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import net.ViewUtils
import com.bytedance.android.pi.R

class CircleChecker @JvmOverloads constructor(context: Context? = null, attrs: AttributeSet? = null, defStyleAttr: Int = 0)
    : LinearLayout(context, attrs, defStyleAttr) {
    var checkIcon: ImageView? = null
    var themeColor = 0
    var check = false
        set(value) {
            field = value
            setBackgroundDrawable(createBackground(value, themeColor))
            checkIcon?.visibility = if (field) View.VISIBLE else View.INVISIBLE
        }

    init {
        inflate(context, R.layout.meidachooser_circle_check, this)
        checkIcon = findViewById(R.id.iv_check_icon)
        setBackgroundDrawable(createBackground(check, themeColor))
    }

    fun createBackground(checked: Boolean, color: Int): GradientDrawable {
        val gradientDrawable = GradientDrawable()
        gradientDrawable.shape = GradientDrawable.OVAL
        if (checked) {
            // color is used as a color resource id; 0 or any negative value falls back to the
            // default theme color resource.
            gradientDrawable.setColor(resources.getColor(if (color > 0) color else R.color.mediachooser_default_theme))
        } else {
            gradientDrawable.setColor(resources.getColor(R.color.transparent))
            gradientDrawable.setStroke(ViewUtils.dpToPx(context, 1.0f).toInt(), resources.getColor(R.color.mediachooser_check_stroke))
        }
        return gradientDrawable
    }
}
