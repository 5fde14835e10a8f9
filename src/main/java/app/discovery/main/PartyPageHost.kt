/*
 * Host callbacks for closing the view and reacting to ViewPager scrolling and page selection.
 */
package app.discovery.main

import androidx.viewpager.widget.ViewPager

interface PartyPageHost {
    fun finishView()
    fun setCurrentChildOnScrollListener(viewPager2: ViewPager, halt: Boolean)
    fun onViewPagerSelected(viewPager: ViewPager, position: Int)
}
