/*
 * Drawable that ignores its own bounds and draws bg_home_page from the view's top-left corner, in
 * a square as wide as the view, reading the width at each draw.
 */
package app.ui.room

import android.graphics.Canvas
import android.graphics.drawable.BitmapDrawable
import android.graphics.drawable.Drawable
import android.view.View
import androidx.core.content.ContextCompat
import com.bytedance.android.pi.R

class HomeBackgroundDrawable(private val view: View) : BitmapDrawable() {


    private val background: Drawable
    init {
        val context = view.context
        // The !! throws if the drawable resolves to null.
        background = ContextCompat.getDrawable(context, R.drawable.bg_home_page)!!
    }

    override fun draw(canvas: Canvas) {
        background.setBounds(0, 0, view.width, view.width)
        background.draw(canvas)
    }
}
