/*
 * Forwards each ViewPager2 page selection to the parent fragment's tab-selection handler.
 */
package app.search.result

import androidx.viewpager2.widget.ViewPager2

class PageChangeListener(private val fragment: SearchResultParentFragment) : ViewPager2.OnPageChangeCallback() {

    override fun onPageSelected(position: Int) {
        fragment.onTabSelected(position)
    }
}
