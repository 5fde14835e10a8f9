package com.bytedance.mediachooser.baseui

import android.content.Context
import android.util.AttributeSet
import androidx.viewpager.widget.ViewPager

/**
 * The pager of the picture preview pages; subclasses decide through canScroll which child views
 * keep a horizontal drag for themselves.
 */
open class PictureViewTouchViewPager(context: Context?, attrs: AttributeSet?) : ViewPager(context!!, attrs)
