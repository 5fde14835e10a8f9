/*
 * Custom header view that inflates its own back-button and title layout, then applies the backIcon
 * and title attributes from XML.
 */
package com.bytedance.android.pi.ui.widget

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import com.bytedance.android.pi.R

class Toolbar(context: Context, attrs: AttributeSet?) : FrameLayout(context, attrs) {

    init {
        LayoutInflater.from(getContext()).inflate(R.layout.ui_view_toolbar, this, true)
        attrs?.let {
            // Indices follow the order of the array passed here: 0 is backIcon and 1 is title; an
            // absent attribute returns null and is skipped.
            val ta = getContext().theme.obtainStyledAttributes(it, intArrayOf(R.attr.backIcon, R.attr.title), 0, 0)

            ta.getString(1)?.let { title ->
                setTitle(title)
            }

            ta.getDrawable(0)?.let { icon ->
                findViewById<ImageView>(R.id.btn_back).setImageDrawable(icon)
            }

            // Recycled once both values are read, because the typed array must not be used after
            // recycling.
            ta.recycle()
        }
    }

    fun setOnBackPressedListener(listener: View.OnClickListener) {
        findViewById<ImageView>(R.id.btn_back).setOnClickListener(listener)
    }

    fun setTitle(title: String) {
        getTitle().text = title
    }

    private fun getTitle(): TextView {
        return findViewById(R.id.title)
    }
}
