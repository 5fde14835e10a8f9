/*
 * Gives access to a title bar's title text, back and right buttons, its container view, and its
 * background color.
 */
package page.lynx

import android.view.View
import android.view.ViewGroup
import android.widget.TextView

interface TitleBar {
    fun getTitleTextView(): TextView?
    fun getBackBtn(): View?
    fun getRightMoreBtn(): View?
    fun getTitleBar(): ViewGroup
    fun setBackgroundColor(color: Int)
}
